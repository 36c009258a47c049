/*
 * Rebuilds WindowTitle objects from a Parcel through the WindowTitle(Parcel) constructor and makes
 * WindowTitle arrays of the requested size.
 */
package com.draronia.abbus.maps;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A raw Creator whose methods return WindowTitle.
 */
class WindowTitleCreator implements Parcelable.Creator {
	@Override
	public WindowTitle createFromParcel(Parcel source) {
		return new WindowTitle(source);
	}

	@Override
	public WindowTitle[] newArray(int size) {
		return new WindowTitle[size];
	}
}
