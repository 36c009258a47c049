/*
 * Rebuilds StationList.LandMark objects from a parcel through that class's Parcel constructor, and
 * creates typed LandMark arrays of the requested size.
 */
package com.draronia.abbus.station;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Creator of StationList.LandMark for StationList.LandMark.CREATOR.
 */
class LandMarkCreator implements Parcelable.Creator {

    @Override
    public Object createFromParcel(Parcel source) {
        return new StationList.LandMark(source);
    }

    @Override
    public Object[] newArray(int size) {
        return new StationList.LandMark[size];
    }
}
