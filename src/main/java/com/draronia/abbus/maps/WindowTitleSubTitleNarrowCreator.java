/*
 * Rebuilds WindowTitleSubTitleNarrow from a Parcel through its package-private constructor and
 * allocates arrays. The two Parcelable.Creator callbacks delegate to create and createArray.
 */
package com.draronia.abbus.maps;

import android.os.Parcel;
import android.os.Parcelable;

class WindowTitleSubTitleNarrowCreator implements Parcelable.Creator {
	@Override
	public WindowTitleSubTitleNarrow createFromParcel(Parcel source) {
		return create(source);
	}

	@Override
	public WindowTitleSubTitleNarrow[] newArray(int size) {
		return createArray(size);
	}

	public WindowTitleSubTitleNarrow create(Parcel source) {
		return new WindowTitleSubTitleNarrow(source);
	}

	public WindowTitleSubTitleNarrow[] createArray(int size) {
		return new WindowTitleSubTitleNarrow[size];
	}

}
