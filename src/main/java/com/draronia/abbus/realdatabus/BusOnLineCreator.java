/*
 * Creates BusOnLine objects from a Parcel through its package-private constructor, and empty
 * BusOnLine arrays of a requested size, for BusOnLine.CREATOR.
 */
package com.draronia.abbus.realdatabus;

import android.os.Parcel;
import android.os.Parcelable;

class BusOnLineCreator implements Parcelable.Creator {
	public BusOnLine createFromParcel(Parcel in) {
		return createBusOnLine(in);
	}

	public BusOnLine[] newArray(int size) {
		return createBusOnLineArray(size);
	}

	public BusOnLine createBusOnLine(Parcel in) {
		return new BusOnLine(in);
	}

	public BusOnLine[] createBusOnLineArray(int size) {
		return new BusOnLine[size];
	}
}
