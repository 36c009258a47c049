/*
 * A Parcelable record of one nearby bus line. It holds the line, start and end station names,
 * type, code, status, rank, position, real-time data, direction, next station, terminal and
 * remark. The Parcel constructor reads the fields in exactly the order writeToParcel writes them,
 * so the two must change together. getShortName, getNextStation and getRemark turn missing text
 * into an empty string instead of returning null.
 */
package com.draronia.abbus.communityreport;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.draronia.abbus.realdatabus.RealTimeData;
import com.draronia.common.types.ResultType;
import com.draronia.common.util.ParcelUtil;

public class NearbyLineData implements Parcelable, ResultType {
    /**
     * The factory the platform looks up by this name when reading the type from a Parcel.
     */
    public static final Parcelable.Creator<NearbyLineData> CREATOR = new NearbyLineDataCreator();

    public String lineName = "";
    public String endStation = "";
    public String startStation = "";
    public int lineType;
    public String lineCode;
    public int status;

    /**
     * Starts non-null so hasRealTimeData can run on an instance built with the no-arg constructor.
     * The Parcel constructor replaces it with whatever was written.
     */
    public RealTimeData realTimeData = new RealTimeData();
    private String direction = "";
    private String nextStation = "";
    private String terminal = "";
    private String remark;
    private int rank;
    private int position;

    public NearbyLineData() {
        super();
    }

    NearbyLineData(Parcel in) {
        lineName = ParcelUtil.readNullableString(in);

        endStation = ParcelUtil.readNullableString(in);

        startStation = ParcelUtil.readNullableString(in);

        lineType = in.readInt();

        lineCode = ParcelUtil.readNullableString(in);

        status = in.readInt();

        // rank and position go through their setters, unlike the fields around them; their order
        // still mirrors writeToParcel.
        setRank(in.readInt());
        setPosition(in.readInt());

        realTimeData = in
                .readParcelable(RealTimeData.class.getClassLoader());

        setDirection(ParcelUtil.readNullableString(in));

        nextStation = ParcelUtil.readNullableString(in);

        terminal = ParcelUtil.readNullableString(in);
        remark = ParcelUtil.readNullableString(in);
    }

    // 线路名中"("之前的部分，没有"("时为空
    public String getShortName() {
        // For example, "12路(上行)" gives "12路" and "12路" gives "". "(环线)" also gives "", because the
        // "(" sits at index 0.
        return !TextUtils.isEmpty(lineName) && lineName.contains("(") ? lineName.substring(0, lineName.indexOf("(")) : "";
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        ParcelUtil.writeNullableString(out, lineName);

        ParcelUtil.writeNullableString(out, endStation);

        ParcelUtil.writeNullableString(out, startStation);

        out.writeInt(lineType);

        ParcelUtil.writeNullableString(out, lineCode);

        out.writeInt(status);

        out.writeInt(getRank());
        out.writeInt(getPosition());

        out.writeParcelable(realTimeData, flags);

        ParcelUtil.writeNullableString(out, getDirection());

        ParcelUtil.writeNullableString(out, nextStation);

        ParcelUtil.writeNullableString(out, terminal);
        ParcelUtil.writeNullableString(out, remark);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public boolean hasRealTimeData() {
        // True when realTimeData.lines holds at least one entry.
        return realTimeData.lines.size() > 0;
    }

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public String getNextStation() {
        // null becomes "", so callers can use the result without a null check.
        return nextStation == null ? "" : nextStation;
    }

    public void setNextStation(String nextStation) {
        this.nextStation = nextStation;
    }

    public String getDirection() {
        // Unlike getNextStation, this returns null if null was set or read from a Parcel.
        return direction;
    }

    public void setDirection(String direction) {
        this.direction = direction;
    }

    public String getTerminal() {
        return terminal;
    }

    public void setTerminal(String terminal) {
        this.terminal = terminal;
    }

    public String getRemark() {
        // Both null and "" give ""; any other value passes through unchanged.
        return TextUtils.isEmpty(remark)?"":remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

}
