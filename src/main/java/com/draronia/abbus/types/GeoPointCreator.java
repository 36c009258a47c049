package com.draronia.abbus.types;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Backs GeoPoint.CREATOR; each new GeoPoint reads its fields from the parcel's current position.
 */
class GeoPointCreator implements Parcelable.Creator {

	@Override
	public Object createFromParcel(Parcel p) {
		return new GeoPoint(p);
	}

	@Override
	public Object[] newArray(int i) {
		return new GeoPoint[i];
	}
}
