/*
 * Android creator that restores BusstatData from a Parcel and allocates BusstatData arrays for the
 * Parcelable machinery.
 */
package com.draronia.abbus.types;

import android.os.Parcel;
import android.os.Parcelable;

class BusstatDataCreator implements Parcelable.Creator {

    @Override
    public Object createFromParcel(Parcel in) {
        return readFromParcel(in);
    }

    @Override
    public Object[] newArray(int size) {
        return createArray(size);
    }

    /**
     * Read order is set by the BusstatData constructor that takes the Parcel, not here.
     */
    public BusstatData readFromParcel(Parcel in) {
        return new BusstatData(in);
    }

    public BusstatData[] createArray(int size) {
        return new BusstatData[size];
    }
}
