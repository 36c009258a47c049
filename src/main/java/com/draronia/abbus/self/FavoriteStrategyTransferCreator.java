/*
 * Rebuilds FavoriteStrategyTransfer objects from a Parcel through its Parcel constructor and
 * allocates typed arrays. The Parcelable.Creator methods only forward to createTransfer and
 * newTransferArray, so either entry point gives identical objects.
 */
package com.draronia.abbus.self;

import android.os.Parcel;
import android.os.Parcelable;

class FavoriteStrategyTransferCreator implements
		Parcelable.Creator<FavoriteStrategyTransfer> {

	@Override
	public FavoriteStrategyTransfer createFromParcel(Parcel source) {
		return createTransfer(source);
	}

	@Override
	public FavoriteStrategyTransfer[] newArray(int size) {
		return newTransferArray(size);
	}

	public FavoriteStrategyTransfer createTransfer(Parcel source) {
		return new FavoriteStrategyTransfer(source);
	}

	public FavoriteStrategyTransfer[] newTransferArray(int size) {
		return new FavoriteStrategyTransfer[size];
	}
}
