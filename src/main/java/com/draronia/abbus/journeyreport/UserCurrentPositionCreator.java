/*
 * Parcelable creator for UserCurrentPosition: the interface methods forward to public helpers that
 * build one position from a Parcel or allocate an empty typed array.
 */
package com.draronia.abbus.journeyreport;

import android.os.Parcel;
import android.os.Parcelable;

class UserCurrentPositionCreator implements Parcelable.Creator {
    @Override
    public UserCurrentPosition createFromParcel(Parcel parcel) {
        return this.createPosition(parcel);
    }

    @Override
    public UserCurrentPosition[] newArray(int arrayLength) {
        return this.createPositionArray(arrayLength);
    }

    public UserCurrentPosition createPosition(Parcel parcel) {
        return new UserCurrentPosition(parcel);
    }

    public UserCurrentPosition[] createPositionArray(int arrayLength) {
        // Elements of the new array start as null, for the caller to fill.
        return new UserCurrentPosition[arrayLength];
    }
}
