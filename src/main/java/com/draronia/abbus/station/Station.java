/*
 * Describes a station with its lines, its buses split into regular and flagged lists, its display
 * flags and a comma-separated location, and carries all of it through a Parcel. writeToParcel and
 * the Parcel constructor share one field order, and each list is preceded by its size. a(List)
 * sorts buses with LineOrderComparator. After i() empties both lists, a(BusOnLine) sorts each bus
 * into one of them. equals compares name, type and sortIndex, and the station search callback uses
 * it to find the result that matches the query.
 */
package com.draronia.abbus.station;

import android.os.Parcel;
import android.os.Parcelable;

import com.draronia.abbus.realdatabus.BusOnLine;
import com.draronia.abbus.ui.LineNameUtils;
import com.draronia.abbus.ui.UiHelper;
import com.draronia.common.types.ResultType;
import com.draronia.common.util.CoordinateConverter2;
import com.draronia.common.util.ParcelUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;

public class Station extends StationAbstract implements Parcelable, ResultType {

    public CharSequence loadingText = "车辆信息加载中...";

    public String stationId;

    public String stationName = "站点名称";

    public String cityCode;

    public String location = "";

    /**
     * Line entries. getLineNamesText reads their stationName values, and they are parcelled after
     * a count.
     */
    public ArrayList<LineListNode> lineNodes = new ArrayList<LineListNode>();

    public ArrayList<String> lineNames = new ArrayList<String>();

    public String lineSummary = "";

    public List<BusOnLine> regularBuses = new ArrayList<BusOnLine>();

    public List<BusOnLine> flaggedBuses = new ArrayList<BusOnLine>();

    private boolean showFirstBus = false;

    private boolean showLastBus = false;

    private boolean showNearby = false;

    private boolean showTransfer = false;

    private boolean showSwitched = false;

    /**
     * Set through setType. isPrimaryType treats 1 as primary, and equals also compares this value.
     */
    private int type;

    public int sortIndex;

    public Station() {
        // New stations start with type 1, so isPrimaryType() is true until setType changes it.
        setType(1);
    }

    /**
     * Mirrors writeToParcel field by field: the strings, the type, a count followed by that many
     * LineListNode entries, lineSummary and sortIndex. Then come the counted regularBuses,
     * flaggedBuses and lineNames, and finally the flags. The clear calls make each list hold only
     * what was read.
     */
    Station(Parcel in) {
        loadingText = ParcelUtil.readNullableString(in);
        stationId = ParcelUtil.readNullableString(in);
        stationName = ParcelUtil.readNullableString(in);
        cityCode = ParcelUtil.readNullableString(in);
        location = ParcelUtil.readNullableString(in);
        setType(in.readInt());

        int busNum = in.readInt();
        for (int i = 0; i < busNum; i++) {
            LineListNode temp = (LineListNode) in
                    .readParcelable(LineListNode.class.getClassLoader());
            lineNodes.add(temp);
        }

        lineSummary = ParcelUtil.readNullableString(in);
        sortIndex = in.readInt();

        // 读出regularBuses
        int regularNum = in.readInt();
        regularBuses.clear();
        for (int i = 0; i < regularNum; i++) {
            BusOnLine temp = in.readParcelable(BusOnLine.class.getClassLoader());
            regularBuses.add(temp);
        }

        // 读出flaggedBuses
        int flaggedNum = in.readInt();
        flaggedBuses.clear();
        for (int i = 0; i < flaggedNum; i++) {
            BusOnLine temp = in.readParcelable(BusOnLine.class.getClassLoader());
            flaggedBuses.add(temp);
        }

        int lineNameNum = in.readInt();
        lineNames.clear();
        for (int i = 0; i < lineNameNum; i++) {
            String temp = ParcelUtil.readNullableString(in);
            lineNames.add(temp);
        }

        // read 5 boolean values
        showFirstBus = ParcelUtil.readBoolean(in);
        showLastBus = ParcelUtil.readBoolean(in);
        showNearby = ParcelUtil.readBoolean(in);
        showTransfer = ParcelUtil.readBoolean(in);
        showSwitched = ParcelUtil.readBoolean(in);
    }

    public boolean isShowSwitched() {
        return showSwitched;
    }

    public void setShowSwitched(boolean b) {
        showSwitched = b;
    }

    public boolean isShowTransfer() {
        return showTransfer;
    }

    public boolean isShowNearby() {
        return showNearby;
    }

    public void setShowTransfer(boolean b) {
        showTransfer = b;
    }

    public void setShowNearby(boolean b) {
        showNearby = b;
    }

    public boolean isShowFirstBus() {
        return showFirstBus;
    }

    public void setShowFirstBus(boolean b) {
        showFirstBus = b;
    }

    public void setShowLastBus(boolean b) {
        showLastBus = b;
    }

    public boolean isShowLastBus() {
        return showLastBus;
    }

    public boolean isPrimaryType() {
        return getType() == 1;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Returns sortIndex, the same value equals compares.
     */
    public int getLineId() {
        return sortIndex;
    }

    /**
     * Orders BusOnLine objects by getDistance ascending, so the nearest bus sorts first, and equal
     * distances return 0. The raw Comparator casts both arguments, so any other type throws
     * ClassCastException.
     */
    public class LineOrderComparator implements Comparator {

        @Override
        public int compare(Object o1, Object o2) {
            BusOnLine b1 = (BusOnLine) o1;
            BusOnLine b2 = (BusOnLine) o2;
            return compareLines(b1, b2);

        }

        public int compareLines(BusOnLine b1, BusOnLine b2) {
            if (b1.getDistance() > b2.getDistance()) {
                return 1;
            }
            if (b1.getDistance() < b2.getDistance()) {
                return -1;
            }
            return 0;
        }
    }

    /**
     * 根据距离对公交线路进行排序
     *
     * @param busltem
     */
    public void a(List<BusOnLine> busltem) {
        // Sorts the given list in place. Collections.sort is stable, so buses at equal distance
        // keep their earlier relative order.
        Collections.sort(busltem, new LineOrderComparator());
    }

    /**
     * Collects the trimmed stationName of every line node into a HashSet, which drops duplicates,
     * then joins them with commas. The order follows the set's iteration, not lineNodes. Names
     * trimming to "1", "2", "1" give "1,2" or "2,1", and no nodes give an empty string.
     */
    public String getLineNamesText() {

        StringBuilder sb = new StringBuilder();
        List<String> al = new ArrayList<String>();
        HashSet<String> hs = new HashSet<String>();

        for (LineListNode node : this.lineNodes) {
            String tempNode = LineNameUtils.trimLineName(node.stationName);
            hs.add(tempNode);
        }

        for (String str : hs) {
            al.add(str);
        }

        for (String s : al) {
            sb.append(s);
            sb.append(",");
        }

        // Drops the trailing comma left by the loop.
        if (sb.length() > 0) {
            return sb.subSequence(0, sb.length() - 1).toString();
        } else {
            return "";
        }
    }

    /**
     * Cuts the joined names to limit characters and appends "...", so the result can be up to
     * limit + 3 long. With limit 5, "10,20,30" becomes "10,20...". A negative limit makes
     * substring throw.
     */
    public String getLineNamesTruncated(int limit) {
        String lineNameFilter = getLineNamesText();
        if (lineNameFilter.length() > limit) {
            lineNameFilter = lineNameFilter.substring(0, limit) + "...";
        }
        return lineNameFilter;
    }

    /**
     * Empties both bus lists so a fresh round of a(BusOnLine) calls starts from nothing.
     */
    public void i() {
        this.regularBuses.clear();
        this.flaggedBuses.clear();
    }

    // 按车辆状态放入对应的列表
    public void a(BusOnLine bol) {
        // The invalid-or-arrived test runs first, so such a bus lands in flaggedBuses even if
        // isValid is also true. A bus that matches none of the three checks is dropped.
        if (bol.isInvalid() || bol.hasArrived()) {
            this.flaggedBuses.add(bol);
        } else if (bol.isValid()) {
            this.regularBuses.add(bol);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // loadingText is stored as a String, so any styling on the CharSequence is lost on the
        // round trip.
        ParcelUtil.writeNullableString(out, loadingText.toString());
        ParcelUtil.writeNullableString(out, stationId);
        ParcelUtil.writeNullableString(out, stationName);
        ParcelUtil.writeNullableString(out, cityCode);
        ParcelUtil.writeNullableString(out, location);
        // The type goes right after location so the constructor can pass it to setType at the same
        // point.
        out.writeInt(getType());

        // Each list is preceded by its size, which the Parcel constructor uses as its loop bound.
        out.writeInt(lineNodes.size());
        for (int i = 0; i < lineNodes.size(); i++) {
            out.writeParcelable(lineNodes.get(i), flags);
        }

        ParcelUtil.writeNullableString(out, lineSummary);
        out.writeInt(sortIndex);

        // 写入regularBuses
        out.writeInt(regularBuses.size());
        for (BusOnLine item : regularBuses) {
            out.writeParcelable(item, flags);
        }

        // 写入flaggedBuses
        out.writeInt(flaggedBuses.size());
        for (BusOnLine item : flaggedBuses) {
            out.writeParcelable(item, flags);
        }
        // 写入lineNames
        out.writeInt(lineNames.size());
        for (String lineName : lineNames) {
            ParcelUtil.writeNullableString(out, lineName);
        }

        ParcelUtil.writeBoolean(out, showFirstBus);
        ParcelUtil.writeBoolean(out, showLastBus);
        ParcelUtil.writeBoolean(out, showNearby);
        ParcelUtil.writeBoolean(out, showTransfer);
        ParcelUtil.writeBoolean(out, showSwitched);
    }

    public static final Parcelable.Creator<Station> CREATOR = new StationCreator();

    public String getCoordinateString() {
        String latlonStr = null;
        // Null when isShortName flags the location as empty or short. Otherwise both comma parts
        // are converted and joined back with a comma.
        if (!UiHelper.isShortName(this.location)) {

            String[] origLatLonStr = location.split(",");
            double[] doubles = new CoordinateConverter2().convert(origLatLonStr);
            // Only indexes 0 and 1 of the converted array are joined.
            latlonStr = doubles[0] + "," + doubles[1];
        }

        return latlonStr;
    }

    // 坐标第二段长度大于3时返回true
    public boolean hasValidCoordinate() {
        // Any failure, such as a location with no comma (so index 1 is missing) or a null
        // location, returns false. For "116.3,39.9" the second part "39.9" has 4 characters, so
        // the result is true; "116,40" gives false.
        try {
            String[] latlon = this.location.split(",");
            return latlon[1].length() > 3;
        } catch (Exception e) {
            return false;
        }
    }

    public int getType() {
        return type;
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof Station) {
            Station s = (Station) o;
            if (s.stationName.equals(stationName) && s.getType() == getType() && s.sortIndex == sortIndex) {
                return true;
            }
        }

        return false;
    }
}
