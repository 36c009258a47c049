/*
 * Turns parcels back into HttpResult objects through HttpResult's package-private parcel
 * constructor, and makes typed arrays for Android's Parcelable machinery.
 */
package com.draronia.common.types;

import android.os.Parcel;
import android.os.Parcelable;

class HttpResultCreator implements Parcelable.Creator {

    @Override
    public HttpResult createFromParcel(Parcel source) {
        return new HttpResult(source);
    }

    @Override
    public HttpResult[] newArray(int size) {
        return new HttpResult[size];
    }
}
