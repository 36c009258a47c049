/*
 * Rebuilds CorrectInfo objects from a Parcel by passing the parcel to the package-private
 * constructor, and allocates typed arrays of them for Android.
 */
package com.draronia.abbus.bean;

import android.os.Parcel;
import android.os.Parcelable;

class CorrectInfoCreator implements Parcelable.Creator<CorrectInfo> {
    CorrectInfoCreator() {
    }

    @Override
    public CorrectInfo createFromParcel(Parcel in) {
        return new CorrectInfo(in);
    }

    @Override
    public CorrectInfo[] newArray(int size) {
        // Every slot of the returned array starts as null. Android fills the slots itself.
        return new CorrectInfo[size];
    }
}
