/*
 * Rebuilds ActiveResult objects from a Parcel for Android's raw Parcelable.Creator contract, with
 * each override forwarding to a typed helper.
 */
package com.draronia.abbus.types;

import android.os.Parcel;
import android.os.Parcelable;

class ActiveResultCreator implements Parcelable.Creator {

    @Override
    public Object createFromParcel(Parcel in) {
        return readFromParcel(in);
    }

    @Override
    public Object[] newArray(int size) {
        return createArray(size);
    }

    /**
     * All reading is done by the ActiveResult constructor that takes the Parcel.
     */
    public ActiveResult readFromParcel(Parcel in) {
        return new ActiveResult(in);
    }

    public ActiveResult[] createArray(int size) {
        return new ActiveResult[size];
    }
}
