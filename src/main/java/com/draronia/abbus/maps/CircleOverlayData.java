/*
 * Holds a circle's center point and integer radius, and can be written to and read back from a
 * Parcel.
 */
package com.draronia.abbus.maps;

import android.os.Parcel;
import android.os.Parcelable;

import com.draronia.abbus.types.GeoPoint;
import com.draronia.common.types.ResultType;

public class CircleOverlayData implements Parcelable, ResultType {

    public static final Parcelable.Creator<CircleOverlayData> CREATOR = new CircleOverlayDataCreator();

    public GeoPoint center;
    public int radius;

    public CircleOverlayData() {
    }

    /**
     * Reads in the same order writeToParcel writes, center then radius; changing one side means
     * changing the other.
     */
    CircleOverlayData(Parcel in) {
        center = in.readParcelable(GeoPoint.class.getClassLoader());
        radius = in.readInt();
    }

    @Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeParcelable(center, flags);
        parcel.writeInt(radius);
	}

}
