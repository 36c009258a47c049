/*
 * Restores CueWordStation objects from a Parcel and builds CueWordStation arrays, adapting the raw
 * Creator interface to typed methods.
 */
package com.draronia.abbus.types;

import android.os.Parcel;
import android.os.Parcelable;

class CueWordStationCreator  implements Parcelable.Creator {
    
    @Override
    public Object createFromParcel(Parcel in) {
        return readFromParcel(in);
    }
    
    @Override
    public Object[] newArray(int size) {
        return createArray(size);
    }
    
    public CueWordStation readFromParcel(Parcel in) {
        return new CueWordStation(in);
    }

    /**
     * New arrays hold nulls, and a negative size throws NegativeArraySizeException.
     */
    public CueWordStation[] createArray(int size) {
        return new CueWordStation[size];
    }
}
