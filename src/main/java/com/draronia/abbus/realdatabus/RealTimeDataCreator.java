/*
 * Creates RealTimeData objects from a Parcel through its package-private constructor, and empty
 * arrays of a requested size, for RealTimeData.CREATOR.
 */
package com.draronia.abbus.realdatabus;

import android.os.Parcel;
import android.os.Parcelable;

class RealTimeDataCreator implements Parcelable.Creator {
	public RealTimeData createFromParcel(Parcel in) {
		return createRealTimeData(in);
	}

	public RealTimeData[] newArray(int size) {
		return createRealTimeDataArray(size);
	}

	public RealTimeData createRealTimeData(Parcel in) {
		return new RealTimeData(in);
	}

	public RealTimeData[] createRealTimeDataArray(int size) {
		return new RealTimeData[size];
	}
}
