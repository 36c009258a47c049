package com.draronia.abbus.types;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Backs Where.CREATOR; each new Where reads its fields from the parcel's current position.
 */
class WhereCreator implements Parcelable.Creator {

	@Override
	public Object createFromParcel(Parcel p) {
		return new Where(p);
	}

	@Override
	public Object[] newArray(int i) {
		return new Where[i];
	}
}
