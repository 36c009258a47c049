/*
 * Holds a line name and id as an EmptyItem subtype and parcels the two strings, name first, then
 * id.
 */
package com.draronia.abbus.types;

import android.os.Parcel;
import android.os.Parcelable;

import com.draronia.common.util.ParcelUtil;

public class CueWordLine extends EmptyItem implements Parcelable {

    public String lineName;
    public String lineId;

    public CueWordLine() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelUtil.writeNullableString(dest, lineName);
        ParcelUtil.writeNullableString(dest, lineId);
    }

    public static final Creator<CueWordLine> CREATOR = new CueWordLineCreator();

    /**
     * Must mirror writeToParcel's order: name, then id.
     */
    CueWordLine(Parcel in) {
        lineName = ParcelUtil.readNullableString(in);
        lineId = ParcelUtil.readNullableString(in);
    }

}
