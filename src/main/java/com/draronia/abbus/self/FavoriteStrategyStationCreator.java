/*
 * Rebuilds FavoriteStrategyStation objects from a Parcel and allocates typed arrays. The two
 * Parcelable.Creator methods delegate to the public createStation and newStationArray helpers, so
 * both paths give the same result.
 */
package com.draronia.abbus.self;

import android.os.Parcel;
import android.os.Parcelable;

class FavoriteStrategyStationCreator implements
		Parcelable.Creator<FavoriteStrategyStation> {
	@Override
	public FavoriteStrategyStation createFromParcel(Parcel source) {
		return createStation(source);
	}

	@Override
	public FavoriteStrategyStation[] newArray(int size) {
		return newStationArray(size);
	}

	public FavoriteStrategyStation createStation(Parcel source) {
		return new FavoriteStrategyStation(source);
	}

	public FavoriteStrategyStation[] newStationArray(int size) {
		return new FavoriteStrategyStation[size];
	}
}
