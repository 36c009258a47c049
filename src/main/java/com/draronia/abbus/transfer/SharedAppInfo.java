package com.draronia.abbus.transfer;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * What SharedAppInfoCreator builds; no caller reads a field of it, so it carries none.
 */
public class SharedAppInfo implements Parcelable {
    public static final Parcelable.Creator CREATOR = new SharedAppInfoCreator();

    SharedAppInfo(Parcel src) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
