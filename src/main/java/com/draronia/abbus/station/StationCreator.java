/*
 * Parcelable.Creator for Station. createFromParcel delegates to fromParcel, which uses the Station
 * Parcel constructor, and newArray returns an all-null Station array of the requested size.
 */
package com.draronia.abbus.station;

import android.os.Parcel;
import android.os.Parcelable;

class StationCreator implements Parcelable.Creator {

    @Override
    public Object createFromParcel(Parcel source) {
        return StationCreator.this.fromParcel(source);
    }

    @Override
    public Object[] newArray(int size) {
        return createArray(size);
    }

    public Station fromParcel(Parcel in) {
        return new Station(in);
    }

    public Station[] createArray(int size) {
        return new Station[size];
    }

}
