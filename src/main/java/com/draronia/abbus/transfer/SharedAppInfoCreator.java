/*
 * Parcelable creator for SharedAppInfo. Unparcelling delegates to the SharedAppInfo(Parcel)
 * constructor, and newArray returns a null-filled typed array of the requested size.
 */
package com.draronia.abbus.transfer;

import android.os.Parcel;
import android.os.Parcelable;

class SharedAppInfoCreator implements Parcelable.Creator {
    @Override
    public Object createFromParcel(Parcel src) {
        return parseParcel(src);
    }

    @Override
    public Object[] newArray(int size) {
        return newSharedAppInfoArray(size);
    }

    public SharedAppInfo parseParcel(Parcel src) {
        SharedAppInfo sharedAppInfo = new SharedAppInfo(src);

        return sharedAppInfo;
    }

    public SharedAppInfo[] newSharedAppInfoArray(int size) {
        return new SharedAppInfo[size];
    }
}
