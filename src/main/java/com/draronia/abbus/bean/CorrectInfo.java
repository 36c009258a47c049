/*
 * Holds eleven values (eight strings that may be null, an int, a byte array and a flag) and moves
 * them across Android process or component boundaries as a Parcelable. Writing goes through
 * writeToParcel, and reading back goes through CorrectInfoCreator, which calls the package-private
 * Parcel constructor. Both sides use ParcelUtil for strings and the boolean. Both must keep
 * exactly the same field order: the Parcel holds no field names, so any difference shifts every
 * later value.
 */
package com.draronia.abbus.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.draronia.common.types.ResultType;
import com.draronia.common.util.ParcelUtil;

public class CorrectInfo implements Parcelable, ResultType {

    /**
     * Android finds this static field by reflection to rebuild instances, so it must stay public,
     * static and named CREATOR.
     */
    public static final Parcelable.Creator<CorrectInfo> CREATOR = new CorrectInfoCreator();

    private String stationName;

    private String lineName;

    private String direction;

    private String startStation;

    private String endStation;

    private String correctionText;

    private int correctionType;

    private String contactPhone;

    private String remark;

    private byte[] extraData;

    private boolean verified;

    public CorrectInfo() {
        super();
    }

    /**
     * Reads in the same order that writeToParcel writes. contactPhone and remark come before
     * correctionType here even though the field declarations put correctionType first. Reordering
     * only one side would feed, for example, remark's bytes into correctionType.
     */
    CorrectInfo(Parcel in) {
        stationName = ParcelUtil.readNullableString(in);
        lineName = ParcelUtil.readNullableString(in);
        direction = ParcelUtil.readNullableString(in);
        startStation = ParcelUtil.readNullableString(in);
        endStation = ParcelUtil.readNullableString(in);
        correctionText = ParcelUtil.readNullableString(in);
        contactPhone = ParcelUtil.readNullableString(in);
        remark = ParcelUtil.readNullableString(in);
        correctionType = in.readInt();
        // createByteArray gives back null when a null array was written, so extraData keeps its
        // null-ness across the round trip.
        extraData = in.createByteArray();
        verified = ParcelUtil.readBoolean(in);
    }

    @Override
    public int describeContents() {
        // 0 because no file descriptors are written into the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelUtil.writeNullableString(dest, stationName);
        ParcelUtil.writeNullableString(dest, lineName);
        ParcelUtil.writeNullableString(dest, direction);
        ParcelUtil.writeNullableString(dest, startStation);
        ParcelUtil.writeNullableString(dest, endStation);
        ParcelUtil.writeNullableString(dest, correctionText);
        ParcelUtil.writeNullableString(dest, contactPhone);
        ParcelUtil.writeNullableString(dest, remark);
        // The int and the byte array follow all eight strings. This matches the read order in the
        // Parcel constructor.
        dest.writeInt(correctionType);
        dest.writeByteArray(extraData);
        ParcelUtil.writeBoolean(dest, verified);
    }

}
