/*
 * Wraps a map of OfflineData by key so it can be passed in a Parcel. The map is written with
 * writeMap and read back into the same field using OfflineData's class loader.
 */
package com.draronia.abbus.offlinedata;

import android.os.Parcel;
import android.os.Parcelable;

import com.draronia.common.types.ResultType;

import java.util.HashMap;
import java.util.Map;

public class OfflineDataList implements Parcelable, ResultType {
    public Map<String, OfflineData> offlineDataMap = new HashMap<String, OfflineData>();

    public OfflineDataList() {
    }

    OfflineDataList(Parcel in) {
        in.readMap(offlineDataMap, OfflineData.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeMap(offlineDataMap);
    }

    public static final Parcelable.Creator<OfflineDataList> CREATOR = new OfflineDataListCreator();
}
