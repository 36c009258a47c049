/*
 * Parcelable creator that rebuilds a Subway through its Parcel constructor; the untyped interface
 * methods only delegate to the typed helpers.
 */
package com.draronia.abbus.station;

import android.os.Parcel;
import android.os.Parcelable;

class SubwayCreator implements Parcelable.Creator {
    @Override
    public Object createFromParcel(Parcel source) {
        return readSubway(source);
    }

    @Override
    public Object[] newArray(int size) {
        return newSubwayArray(size);
    }

    public StationList.Subway readSubway(Parcel source) {
        return new StationList.Subway(source);
    }

    public StationList.Subway[] newSubwayArray(int size) {
        return new StationList.Subway[size];
    }
}
