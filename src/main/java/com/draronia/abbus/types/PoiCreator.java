package com.draronia.abbus.types;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds a POI from a Parcel and makes POI arrays; newArray returns an array of i null slots.
 */
class PoiCreator implements Parcelable.Creator {

	@Override
	public Object createFromParcel(Parcel p) {
		return createPoi(p);
	}

	@Override
	public Object[] newArray(int i) {
		return newPoiArray(i);
	}

	public POI createPoi(Parcel p) {
		return new POI(p);
	}

	public POI[] newPoiArray(int i) {
		return new POI[i];
	}
}
