package com.draronia.abbus.types;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Raw Creator for VersionData; newArray returns a typed VersionData array of the requested length.
 */
class VersionDataCreator implements Parcelable.Creator {

    @Override
    public Object createFromParcel(Parcel p) {
        return createVersionData(p);
    }

    @Override
    public Object[] newArray(int i) {
        return newVersionDataArray(i);
    }

    public VersionData createVersionData(Parcel p) {
        return new VersionData(p);
    }

    public VersionData[] newVersionDataArray(int i) {
        return new VersionData[i];
    }
}
