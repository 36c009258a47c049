/*
 * Parcelable creator for BusData that forwards the raw Object-typed callbacks to helpers returning
 * BusData.
 */
package com.draronia.abbus.types;

import android.os.Parcel;
import android.os.Parcelable;

class BusDataCreator implements Parcelable.Creator {

    @Override
    public Object createFromParcel(Parcel in) {
        return readFromParcel(in);
    }

    @Override
    public Object[] newArray(int size) {
        return createArray(size);
    }

    public BusData readFromParcel(Parcel in) {
        return new BusData(in);
    }

    /**
     * A size of 0 yields an empty array, and a negative size throws NegativeArraySizeException.
     */
    public BusData[] createArray(int size) {
        return new BusData[size];
    }
}
