package com.draronia.abbus.types;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Lets Parcelable code rebuild SnsUser from a Parcel through its constructor, and make SnsUser
 * arrays of length i with null slots.
 */
class SnsUserCreator implements Parcelable.Creator {

    @Override
    public Object createFromParcel(Parcel p) {
        return createSnsUser(p);
    }

    @Override
    public Object[] newArray(int i) {
        return newSnsUserArray(i);
    }

    public SnsUser createSnsUser(Parcel p) {
        return new SnsUser(p);
    }

    public SnsUser[] newSnsUserArray(int i) {
        return new SnsUser[i];
    }
}
