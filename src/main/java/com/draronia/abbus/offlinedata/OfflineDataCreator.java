/*
 * Parcelable creator for OfflineData: createFromParcel builds an instance through its Parcel
 * constructor, and newArray allocates a typed array, each delegating to the public helper method
 * above it.
 */
package com.draronia.abbus.offlinedata;

import android.os.Parcel;
import android.os.Parcelable;

/**   
 * 用来创建OfflineData的实例和数组。
 */
class OfflineDataCreator implements Parcelable.Creator<OfflineData> {

	public OfflineData[] newOfflineDataArray(int size) {
		return new OfflineData[size];
	}

	public OfflineData createOfflineData(Parcel parcel) {
		return new OfflineData(parcel);
	}

	@Override
	public OfflineData createFromParcel(Parcel source) {
		return createOfflineData(source);
	}

	@Override
	public OfflineData[] newArray(int size) {
		return newOfflineDataArray(size);
	}

}
