/*
 * Rebuilds AbHttpParams from a Parcel for AbHttpParams.CREATOR; the raw Creator methods delegate
 * to typed helpers that call the package-private Parcel constructor.
 */
package com.draronia.common.http;

import android.os.Parcel;

class AbHttpParamsCreator implements android.os.Parcelable.Creator {
	@Override
	public Object createFromParcel(Parcel source) {
		return createParams(source);
	}

	@Override
	public Object[] newArray(int size) {
		return createArray(size);
	}

	public AbHttpParams[] createArray(int size) {
		return new AbHttpParams[size];
	}

	public AbHttpParams createParams(Parcel source) {
		return new AbHttpParams(source);
	}
}
