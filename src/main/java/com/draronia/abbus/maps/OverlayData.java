/*
 * Describes one map marker: its position, icon, anchor, order, extras, z order and an optional
 * popup whose view comes from a PopWindowCreatorInterface. It can travel through a Parcel, with
 * the constructor reading fields in exactly the order writeToParcel writes them.
 */
package com.draronia.abbus.maps;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

import com.draronia.abbus.types.GeoPoint;
import com.draronia.common.types.ResultType;
import com.draronia.common.util.ParcelUtil;

public class OverlayData implements Parcelable, ResultType {

	public static final Parcelable.Creator<OverlayData> CREATOR = new OverlayDataCreator();

	public GeoPoint point;
	public Bitmap icon;
	/**
	 * -1 is the default anchor on both axes; OverlayBuilder sets 0.5 only for centered markers.
	 */
	public float anchorX = -1;
	public float anchorY = -1;
	public int order = 0;
	public Bundle extras;
	private boolean showTitle = false;
	/**
	 * zIndex is not written to the Parcel, so a copy read back from one has 35.
	 */
	public int zIndex = 35;
	private PopWindowCreatorInterface windowCreator;

	public OverlayData() {
    }

    /**
     * The Bitmap and the window creator are read as Parcelables, so the creator's concrete class
     * must supply its own CREATOR.
     */
    OverlayData(Parcel in) {
        point = in.readParcelable(GeoPoint.class.getClassLoader());
        icon = in.readParcelable(Bitmap.class.getClassLoader());
        order = in.readInt();
        anchorX = in.readFloat();
        anchorY = in.readFloat();
        extras = in.readParcelable(Bundle.class.getClassLoader());
        showTitle = ParcelUtil.readBoolean(in);
        windowCreator = in.readParcelable(PopWindowCreatorInterface.class.getClassLoader());
    }

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeParcelable(point, flags);
        parcel.writeParcelable(icon, flags);
        parcel.writeInt(order);
        parcel.writeFloat(anchorX);
        parcel.writeFloat(anchorY);
        parcel.writeParcelable(extras, flags);
        ParcelUtil.writeBoolean(parcel, showTitle);
        parcel.writeParcelable(this.windowCreator, flags);
	}

	/**
	 * Sets the field to null after recycling, so a repeated call recycles nothing.
	 */
	public void recycleIcon() {
		if (icon != null) {
			icon.recycle();
		}
		icon = null;
	}

	public boolean getShowTitle() {
		return showTitle;
	}

	public void setTitleWindow(boolean showTitle, PopWindowCreatorInterface impl) {
		this.showTitle = showTitle;
		this.windowCreator = impl;
	}

	/**
	 * setTitleWindow must have set a creator first. Each call builds a new view.
	 */
	public View createView(Context context) {
		return windowCreator.createView(context);
	}

}
