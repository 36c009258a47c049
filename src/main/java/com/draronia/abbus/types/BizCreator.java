/*
 * Android Parcelable creator for Biz: createFromParcel builds one Biz from the Parcel, and
 * newArray allocates a typed Biz array.
 */
package com.draronia.abbus.types;

import android.os.Parcel;
import android.os.Parcelable;

class BizCreator implements Parcelable.Creator {

    @Override
    public Object createFromParcel(Parcel in) {
        return readFromParcel(in);
    }

    @Override
    public Object[] newArray(int size) {
        return createArray(size);
    }

    public Biz readFromParcel(Parcel in) {
        return new Biz(in);
    }

    public Biz[] createArray(int size) {
        return new Biz[size];
    }
}
