/*
 * Parcelable creator for PersonBusCoinList. createFromParcel delegates to the Parcel constructor,
 * and newArray returns a typed array of the given size, both through the raw Object signatures.
 */
package com.draronia.abbus.personalcenter;

import android.os.Parcel;
import android.os.Parcelable;

class PersonBusCoinListCreator implements Parcelable.Creator {

    @Override
    public Object createFromParcel(Parcel in) {
        return newPersonBusCoinList(in);
    }

    @Override
    public Object[] newArray(int size) {
        return newPersonBusCoinListArray(size);
    }

    public PersonBusCoinList newPersonBusCoinList(Parcel in) {
        return new PersonBusCoinList(in);
    }
    
    public PersonBusCoinList[] newPersonBusCoinListArray(int size) {
        return new PersonBusCoinList[size];
    }
}
