/*
 * Parcelable creator for NearbyLineData: the untyped interface methods forward to typed helpers
 * that build an instance from a Parcel or allocate an empty typed array.
 */
package com.draronia.abbus.communityreport;

import android.os.Parcel;
import android.os.Parcelable;

class NearbyLineDataCreator implements Parcelable.Creator {
    @Override
    public Object createFromParcel(Parcel par) {
        return readLineData(par);
    }

    @Override
    public Object[] newArray(int size) {
        return newLineDataArray(size);
    }

    public NearbyLineData readLineData(Parcel par) {
        return new NearbyLineData(par);
    }

    public NearbyLineData[] newLineDataArray(int size) {
        return new NearbyLineData[size];
    }
}
