/*
 * Parcelable record for one community report: line, station, neighbouring stations, remark and
 * score counters. writeToParcel and the Parcel constructor must move the same fields in the same
 * order, because a Parcel carries no field names; a new field has to go in at the same position on
 * both sides. Strings pass through ParcelUtil's nullable helpers so that null values come back as
 * null.
 */
package com.draronia.abbus.communityreport;

import android.os.Parcel;
import android.os.Parcelable;

import com.draronia.common.types.ResultType;
import com.draronia.common.util.ParcelUtil;

public class ReportData implements Parcelable, ResultType {
    /**
     * Preset message texts held once for the class; they belong to no instance and are never
     * written to a Parcel.
     */
    public static final String[] defaultMessages = new String[]{
            "我在",
            "*",
            "哪位亲知道车到哪儿了",
    };

	public int reportType;
	public int lineId;
	public String lineName;
	public int timestamp;
	public int rank;
	public String stationId;
	public String stationName;
	public String startStation;
	public String endStation;
	public String currentStation;
	public String nextStation;
	public String previousStation;
	public String remark;
	public int score;
	public int count;
	public int flags;

	public ReportData() {
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(reportType);
		dest.writeInt(lineId);
		ParcelUtil.writeNullableString(dest, lineName);
		dest.writeInt(timestamp);
		dest.writeInt(rank);
		ParcelUtil.writeNullableString(dest, stationId);
		ParcelUtil.writeNullableString(dest, stationName);
        ParcelUtil.writeNullableString(dest, startStation);
        ParcelUtil.writeNullableString(dest, endStation);
        ParcelUtil.writeNullableString(dest, currentStation);
        ParcelUtil.writeNullableString(dest, nextStation);
        ParcelUtil.writeNullableString(dest, previousStation);
		ParcelUtil.writeNullableString(dest, remark);
		dest.writeInt(score);
		dest.writeInt(count);
		// this.flags is the report's own field; the flags parameter of this method is the Parcel
		// write flag and is not stored.
		dest.writeInt(this.flags);
	}

    ReportData(Parcel in) {
        reportType = in.readInt();
        lineId = in.readInt();
        lineName = ParcelUtil.readNullableString(in);
        timestamp = in.readInt();
        rank = in.readInt();
        stationId = ParcelUtil.readNullableString(in);
        stationName = ParcelUtil.readNullableString(in);
        startStation = ParcelUtil.readNullableString(in);
        endStation = ParcelUtil.readNullableString(in);
        currentStation = ParcelUtil.readNullableString(in);
        nextStation = ParcelUtil.readNullableString(in);
        previousStation = ParcelUtil.readNullableString(in);
        remark = ParcelUtil.readNullableString(in);
        score = in.readInt();
        count = in.readInt();
        this.flags = in.readInt();
    }

	/**
	 * Parcel readers, including ReportDataList's readList with the ReportData class loader,
	 * rebuild instances through this ReportDataCreator.
	 */
	public static final Parcelable.Creator<ReportData> CREATOR = new ReportDataCreator();
}
