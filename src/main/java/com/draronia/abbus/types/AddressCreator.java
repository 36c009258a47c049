/*
 * Unparcels Address values for the raw Parcelable.Creator interface, with both overrides
 * delegating to typed helpers.
 */
package com.draronia.abbus.types;

import android.os.Parcel;
import android.os.Parcelable;

class AddressCreator implements Parcelable.Creator {

    @Override
    public Object createFromParcel(Parcel in) {
        return readFromParcel(in);
    }

    @Override
    public Object[] newArray(int size) {
        return createArray(size);
    }

    /**
     * Every slot of the new array is null until a caller fills it.
     */
    public Address[] createArray(int size) {
        return new Address[size];
    }

    public Address readFromParcel(Parcel in) {
        return new Address(in);
    }
}
