/*
 * Holds one line-and-station record with a direction flag, sequence number and remark. It converts
 * the record to a POI and parcels its fields in a fixed order.
 */
package com.draronia.abbus.types;

import android.os.Parcel;
import android.os.Parcelable;

import com.draronia.common.types.ResultType;
import com.draronia.common.util.ParcelUtil;

public class BusstatData implements Parcelable, ResultType {

    public String lineName;
    public String stationName;
    public String stationId;
    public boolean inbound = true;
    public int sequence;
    public String remark;

    public BusstatData() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Joins station name and id with a comma, so "Central" and "1024" give "Central,1024", and a
     * null part appears as the text null. Inbound maps to type 0 and outbound to 2, and the city
     * id passed is always 0.
     */
    public POI toPoi() {
        int cityId = 0;

        int busType = inbound ? 0 : 2;

        return new POI(lineName, stationName + "," + stationId, busType, cityId);
    }

    /**
     * remark comes before sequence, matching writeToParcel; both sides must change together.
     */
    BusstatData(Parcel in) {
        lineName = ParcelUtil.readNullableString(in);
        stationName = ParcelUtil.readNullableString(in);
        stationId = ParcelUtil.readNullableString(in);
        inbound = ParcelUtil.readBoolean(in);
        remark = ParcelUtil.readNullableString(in);
        sequence = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelUtil.writeNullableString(dest, lineName);
        ParcelUtil.writeNullableString(dest, stationName);
        ParcelUtil.writeNullableString(dest, stationId);
        ParcelUtil.writeBoolean(dest, inbound);
        ParcelUtil.writeNullableString(dest, remark);
        dest.writeInt(sequence);
    }

    public static final Parcelable.Creator<BusstatData> CREATOR = new BusstatDataCreator();
}
