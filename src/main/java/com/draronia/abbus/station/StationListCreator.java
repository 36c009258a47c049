/*
 * Parcelable creator that rebuilds a StationList through its Parcel constructor; the untyped
 * interface methods only delegate to the typed helpers.
 */
package com.draronia.abbus.station;

import android.os.Parcel;
import android.os.Parcelable;

class StationListCreator implements Parcelable.Creator {
    @Override
    public Object createFromParcel(Parcel in) {
        return readStationList(in);
    }

    @Override
    public Object[] newArray(int size) {
        return newStationListArray(size);
    }

    public StationList readStationList(Parcel source) {
        return new StationList(source);
    }

    public StationList[] newStationListArray(int size) {
        return new StationList[size];
    }
}
