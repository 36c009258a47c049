/*
 * Restores LoginParams from a Parcel and allocates LoginParams arrays, adapting the raw
 * Parcelable.Creator callbacks.
 */
package com.draronia.abbus.types;

import android.os.Parcel;
import android.os.Parcelable;

class LoginParamsCreator implements Parcelable.Creator {

    @Override
    public Object createFromParcel(Parcel in) {
        return readFromParcel(in);
    }

    @Override
    public Object[] newArray(int size) {
        return createArray(size);
    }

    public LoginParams readFromParcel(Parcel in) {
        return new LoginParams(in);
    }

    /**
     * Every slot is null, and a negative size throws NegativeArraySizeException.
     */
    public LoginParams[] createArray(int size) {
        return new LoginParams[size];
    }
}
