package com.draronia.abbus.personalcenter;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Backs PersonProfileItem.CREATOR; the item writes nothing, so nothing is read back.
 */
class ProfileItemCreator implements Parcelable.Creator {

    @Override
    public Object createFromParcel(Parcel in) {
        return new PersonProfileItem(in);
    }

    @Override
    public Object[] newArray(int size) {
        return new PersonProfileItem[size];
    }
}
