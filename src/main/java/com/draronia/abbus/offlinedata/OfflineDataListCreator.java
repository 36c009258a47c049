/*
 * Parcelable creator for OfflineDataList: createFromParcel rebuilds a list through its Parcel
 * constructor, and newArray allocates an OfflineDataList array of the requested size.
 */
package com.draronia.abbus.offlinedata;

import android.os.Parcel;
import android.os.Parcelable;

class OfflineDataListCreator implements Parcelable.Creator {
    @Override
    public Object createFromParcel(Parcel source) {
        return createOfflineDataList(source);
    }

    @Override
    public Object[] newArray(int size) {
        return createOfflineDataListArray(size);
    }

    public OfflineDataList createOfflineDataList(Parcel in) {
        return new OfflineDataList(in);
    }

    public OfflineDataList[] createOfflineDataListArray(int size) {
        return new OfflineDataList[size];
    }
}
