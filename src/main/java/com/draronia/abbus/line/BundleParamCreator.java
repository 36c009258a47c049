/*
 * Rebuilds LineDetailActivity.BundleParam objects from a Parcel and allocates arrays of them. Each
 * of the two Parcelable.Creator callbacks delegates to a public method, and the order in which
 * fields are read is set by the BundleParam(Parcel) constructor.
 */
package com.draronia.abbus.line;

import android.os.Parcel;
import android.os.Parcelable;

class BundleParamCreator implements Parcelable.Creator {
	@Override
	public LineDetailActivity.BundleParam createFromParcel(Parcel source) {
		return create(source);
	}

	@Override
	public LineDetailActivity.BundleParam[] newArray(int size) {
		return createArray(size);
	}

	public LineDetailActivity.BundleParam create(Parcel source) {
		return new LineDetailActivity.BundleParam(source);
	}

	public LineDetailActivity.BundleParam[] createArray(int size) {
		return new LineDetailActivity.BundleParam[size];
	}
}
