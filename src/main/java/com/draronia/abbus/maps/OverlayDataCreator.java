/*
 * Rebuilds OverlayData from a Parcel through its package-private constructor and allocates arrays.
 * The Parcelable.Creator callbacks delegate to create and createArray.
 */
package com.draronia.abbus.maps;

import android.os.Parcel;
import android.os.Parcelable;

class OverlayDataCreator implements Parcelable.Creator {

    @Override
	public OverlayData createFromParcel(Parcel in) {
        return create(in);
    }

    @Override
	public OverlayData[] newArray(int size) {
        return createArray(size);
    }

    public OverlayData create(Parcel in) {
        return new OverlayData(in);
    }

    public OverlayData[] createArray(int size) {
        return new OverlayData[size];
    }
}
