/*
 * Parcelable creator for CueWordLine in which createFromParcel and newArray pass straight to typed
 * helpers.
 */
package com.draronia.abbus.types;

import android.os.Parcel;
import android.os.Parcelable;

class CueWordLineCreator implements Parcelable.Creator {

    @Override
    public Object createFromParcel(Parcel in) {
        return readFromParcel(in);
    }

    @Override
    public Object[] newArray(int size) {
        return createArray(size);
    }

    /**
     * The CueWordLine constructor that takes the Parcel consumes the fields from it.
     */
    public CueWordLine readFromParcel(Parcel in) {
        return new CueWordLine(in);
    }

    public CueWordLine[] createArray(int size) {
        return new CueWordLine[size];
    }

}
