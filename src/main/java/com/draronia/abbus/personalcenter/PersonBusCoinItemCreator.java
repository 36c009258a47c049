/*
 * Parcelable creator for PersonBusCoinItem. createFromParcel delegates to the Parcel constructor,
 * and newArray returns a typed array of the given size, both through the raw Object signatures.
 */
package com.draronia.abbus.personalcenter;

import android.os.Parcel;
import android.os.Parcelable;

class PersonBusCoinItemCreator implements Parcelable.Creator {

    @Override
    public Object createFromParcel(Parcel in) {
        return newPersonBusCoinItem(in);
    }

    @Override
    public Object[] newArray(int size) {
        return newPersonBusCoinItemArray(size);
    }
    
    public PersonBusCoinItem newPersonBusCoinItem(Parcel in) {
        return new PersonBusCoinItem(in);
    }
    
    public PersonBusCoinItem[] newPersonBusCoinItemArray(int size) {
        return new PersonBusCoinItem[size];
    }

}
