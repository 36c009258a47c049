/*
 * Parcelable creator for NearbyLineDataList: the untyped interface methods forward to typed
 * helpers that build a list from a Parcel or allocate an empty typed array.
 */
package com.draronia.abbus.communityreport;

import android.os.Parcel;
import android.os.Parcelable;

class NearbyLineDataListCreator implements Parcelable.Creator {
    @Override
    public Object createFromParcel(Parcel par) {
        return readLineDataList(par);
    }

    @Override
    public Object[] newArray(int size) {
        return newLineDataListArray(size);
    }

    public NearbyLineDataList readLineDataList(Parcel par) {
        return new NearbyLineDataList(par);
    }

    public NearbyLineDataList[] newLineDataListArray(int size) {
        return new NearbyLineDataList[size];
    }
}
