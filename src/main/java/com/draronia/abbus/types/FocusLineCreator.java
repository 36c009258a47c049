/*
 * Parcelable creator for FocusLine, in which each raw Creator override calls a helper that returns
 * FocusLine types.
 */
package com.draronia.abbus.types;

import android.os.Parcel;
import android.os.Parcelable;

class FocusLineCreator implements Parcelable.Creator {

    @Override
    public Object createFromParcel(Parcel in) {
        return readFromParcel(in);
    }

    @Override
    public Object[] newArray(int size) {
        return createArray(size);
    }

    /**
     * The FocusLine constructor that takes the Parcel consumes its fields.
     */
    public FocusLine readFromParcel(Parcel in) {
        return new FocusLine(in);
    }

    public FocusLine[] createArray(int size) {
        return new FocusLine[size];
    }
}
