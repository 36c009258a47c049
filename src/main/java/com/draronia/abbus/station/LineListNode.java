/*
 * Holds one line entry at a station, with its names, up and down stop lists and realtime data, and
 * carries it between components as a Parcelable. The Parcel constructor reads fields in exactly
 * the order writeToParcel writes them, and CREATOR supplies that creation path. The direction
 * field chooses which name and which stop list the display and next-stop methods use. Direction is
 * not written to the parcel, so a restored node always starts at direction 0.
 */
package com.draronia.abbus.station;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.draronia.abbus.realdatabus.RealTimeData;
import com.draronia.abbus.ui.LineNameUtils;
import com.draronia.common.types.ResultType;
import com.draronia.common.util.ParcelUtil;

public class LineListNode implements Parcelable, ResultType {

    public String stationName = "";

    public String stationAlias = "";

    public String directionName = "";

    public String remark = "";

    public String endStation = "";

    public String stationsUp = "";

    public String stationsDown = "";

    public String lineName;

    public String lineId;

    /**
     * Starts as an empty RealTimeData, which hasRealTimeData reads through its lines list; the
     * Parcel constructor replaces this instance with whatever readParcelable returns.
     */
    public RealTimeData realTimeData = new RealTimeData();

    public int lineType;

    public int status;

    private int direction = 0;

    public int stopIndex;

    /**
     * Status 0 makes isActive return false until setStatus(1) is called.
     */
    public LineListNode() {
        this.status = 0;
    }

    /**
     * Reads in the same order writeToParcel writes. A change to either sequence must be made in
     * the other, or every later field shifts and is read as the wrong type.
     */
    LineListNode(Parcel in) {
        status = in.readInt();
        stationName = ParcelUtil.readNullableString(in);
        stationAlias = ParcelUtil.readNullableString(in);
        directionName = ParcelUtil.readNullableString(in);
        remark = ParcelUtil.readNullableString(in);
        lineType = in.readInt();
        endStation = ParcelUtil.readNullableString(in);
        stopIndex = in.readInt();
        stationsUp = ParcelUtil.readNullableString(in);
        stationsDown = ParcelUtil.readNullableString(in);
        lineName = ParcelUtil.readNullableString(in);
        lineId = ParcelUtil.readNullableString(in);
        realTimeData = in.readParcelable(RealTimeData.class.getClassLoader());

    }

    /**
     * Only the value 1 counts as active; any other status, including the default 0, is inactive.
     */
    public boolean isActive() {
        return status == 1;
    }

    public String getLineName() {
        return this.lineName;
    }

    public String getLineId() {
        return this.lineId;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public boolean hasRealTimeData() {
        return this.realTimeData.lines.size() > 0;
    }

    public void setDirection(int direction) {
        this.direction = direction;
    }

    public int getDirection() {
        return direction;
    }

    // 按当前方向返回名称
    public String getDisplayName() {
        if (this.direction == 0) {
            return stationName;
        } else {
            return directionName;
        }
    }

    /**
     * Takes the part before the first comma of the list for the current direction. For stationsUp
     * "A,B,C" this gives "A". An empty list gives an empty string, because split returns one empty
     * element.
     */
    public String getFirstStation() {
        if (this.direction == 0) {
            return stationsUp.split(",")[0];
        } else {
            return stationsDown.split(",")[0];
        }
    }

    public String getStationCode() {
        return LineNameUtils.trimLineName(stationName);
    }

    public String getStationPinyin() {
        return LineNameUtils.getSubLineName(stationName);
    }

    public String getStationInitials() {
        return LineNameUtils.getDestinationName(stationName);
    }

    public boolean hasDirectionName() {
        return !TextUtils.isEmpty(directionName);
    }

    // 返回当前方向上给定站点的下一站
    public String getNextStation(String stationName) {
        // Walks the whole list without breaking, so if the name appears more than once the last
        // match decides. With stationsUp "A,B,C" and direction 0, "B" gives "C" and "C" gives the
        // last-stop text. An empty or absent name gives an empty string.
        String stationNameNext = "";

        String[] stations;

        if (direction == 0) {
            stations = this.stationsUp.split(",");
        } else {
            stations = this.stationsDown.split(",");
        }

        for (int i = 0; i < stations.length; i++) {
            if (((TextUtils.isEmpty(stationName) == false)
                    && stationName.equals(stations[i])) && i < stations.length - 1) {
                stationNameNext = stations[i + 1];
            }

            if ((TextUtils.isEmpty(stationName) == false)
                    && stationName.equals(stations[i])
                    && (i == stations.length - 1)) {
                stationNameNext = "已是最后一站";
            }
        }

        return stationNameNext;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The field order here is the wire format shared with LineListNode(Parcel); direction is left
     * out.
     */
    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(status);
        ParcelUtil.writeNullableString(out, stationName);
        ParcelUtil.writeNullableString(out, stationAlias);
        ParcelUtil.writeNullableString(out, directionName);
        ParcelUtil.writeNullableString(out, remark);
        out.writeInt(lineType);
        ParcelUtil.writeNullableString(out, endStation);
        out.writeInt(stopIndex);
        ParcelUtil.writeNullableString(out, stationsUp);
        ParcelUtil.writeNullableString(out, stationsDown);
        ParcelUtil.writeNullableString(out, lineName);
        ParcelUtil.writeNullableString(out, lineId);
        out.writeParcelable(realTimeData, flags);
    }

    /**
     * Parcelable requires a public static field named CREATOR; here it is a LineListNodeCreator.
     */
    public static final Parcelable.Creator<LineListNode> CREATOR = new LineListNodeCreator();
}
