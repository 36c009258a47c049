/*
 * Rebuilds CircleOverlayData from a Parcel through its package-private constructor and allocates
 * arrays. Both Parcelable.Creator callbacks delegate to the public create and createArray.
 */
package com.draronia.abbus.maps;

import android.os.Parcel;
import android.os.Parcelable;

class CircleOverlayDataCreator implements Parcelable.Creator {
    @Override
	public CircleOverlayData createFromParcel(Parcel in) {
        return create(in);
    }

    @Override
	public CircleOverlayData[] newArray(int size) {
        return createArray(size);
    }

    public CircleOverlayData create(Parcel in) {
        return new CircleOverlayData(in);
    }

    public CircleOverlayData[] createArray(int size) {
        return new CircleOverlayData[size];
    }
}
