/*
 * Holds the transfer plans returned for one start-to-end query and converts them to a Parcel and
 * to or from an XML string. TransferList owns a list of BusClusterData plans. Each plan owns
 * ordered BusSegmentData legs, and each leg owns the alternative Bus lines that can ride it. The
 * route-key, route-line and XML methods pick a plan by its index in clusters, then walk its
 * segments and their buses. Every Parcel constructor reads fields in exactly the order its
 * writeToParcel writes them, so each pair must be changed together. Running state comes from
 * Bus.status and is folded upward by the segment and plan checks and the start and end hints.
 */
package com.draronia.abbus.transfer;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.draronia.abbus.bus.AbbusApplication;
import com.draronia.abbus.bus.R;
import com.draronia.abbus.parser.TransferListParser;
import com.draronia.abbus.realdatabus.RealTimeData;
import com.draronia.common.types.ResultType;
import com.draronia.common.util.AppLog;
import com.draronia.common.util.AppUtils;
import com.draronia.common.util.DateUtil;
import com.draronia.common.util.ParcelUtil;
import com.draronia.common.util.StringUtils;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;

public class TransferList implements Parcelable, ResultType {

    /**
     * Android finds this static field by name when a TransferList is read back from a Parcel, for
     * example by TransferListResult's Parcel constructor.
     */
    public static final Parcelable.Creator<TransferList> CREATOR = new TransferListCreator();
    public String city = "";
    
    public int count;
    public String startXy = "";
    public String endXy = "";
    public String note = "";
    public String extra = "";
    public String remark = "";
    /**
     * Candidate plans for the query; getRouteKey, getRouteLines and toXml all take an index into
     * this list, and TransferListResult.isSatisfied rejects a result whose list is empty.
     */
    public ArrayList<BusClusterData> clusters = new ArrayList<BusClusterData>();
    /**
     * 起点、终点
     */
    public String startAddr = "";
    public String endAddr = "";
    public int type = 0;
    public TransferList() {

    }

    /**
     * Reads type, city, count, both addresses, both coordinates, note, extra, remark and then the
     * cluster list, the same order writeToParcel writes them; reordering only one side shifts and
     * corrupts every later field.
     */
    TransferList(Parcel p) {
        type = p.readInt();
        city = ParcelUtil.readNullableString(p);
        count = p.readInt();
        startAddr = ParcelUtil.readNullableString(p);
        endAddr = ParcelUtil.readNullableString(p);
        startXy = ParcelUtil.readNullableString(p);
        endXy = ParcelUtil.readNullableString(p);
        note = ParcelUtil.readNullableString(p);
        extra = ParcelUtil.readNullableString(p);
        remark= ParcelUtil.readNullableString(p);
        p.readList(clusters, BusClusterData.class.getClassLoader());
    }
    public String getRouteKey(int index){
        if(index >= 0 && index < clusters.size()){
            StringBuilder key = new StringBuilder();
            key.append(0).append(city).append(startAddr).append(endAddr);
            BusClusterData busClusterData = clusters.get(index);
            ArrayList<String> busSegmentNameList = new ArrayList<String>();
            for(BusSegmentData busSegmentData : busClusterData.segments){
                ArrayList<String> busNameList = new ArrayList<String>();
                for(Bus bus : busSegmentData.buses){
                    busNameList.add(bus.busNameDigit);
                }
                busSegmentNameList.add(AppUtils.joinWithLimit(busNameList, "/"));
            }
            key.append(AppUtils.joinWithLimit(busSegmentNameList, "->"));
            return AppUtils.md5Hex(key.toString());
        }else{
            return "";
        }
    }
    public String getRouteTitle(int index){
        // Empty addresses are replaced by the placeholders, so an empty startAddr with endAddr
        // "公园" gives "起点→公园".
        String start = TextUtils.isEmpty(startAddr) ? "起点" : startAddr;
        String end = TextUtils.isEmpty(endAddr) ? "终点" : endAddr;
        String title = start + "→" + end;
        return title;
    }
    /**
     * Builds the same per-segment line text as getRouteKey, but joins segments with "→" and
     * returns it unhashed for display. index must be a valid position in clusters, since
     * clusters.get is called without a range check.
     */
    public String getRouteLines(int index){
        StringBuilder key = new StringBuilder();
        BusClusterData busClusterData = clusters.get(index);
        ArrayList<String> busSegmentNameList = new ArrayList<String>();
        for(BusSegmentData busSegmentData : busClusterData.segments){
            ArrayList<String> busNameList = new ArrayList<String>();
            for(Bus bus : busSegmentData.buses){
                busNameList.add(bus.busNameDigit);
            }
            busSegmentNameList.add(AppUtils.joinWithLimit(busNameList, "/"));
        }
        key.append(AppUtils.joinWithLimit(busSegmentNameList, "→"));
        return key.toString();
    }

    /**
     * Writes the endpoints and only the plan at index into the TransferJ document that fromXml
     * reads back; count, type, note, extra, remark and the other plans are not written. Text
     * fields pass through StringUtils.escapeXml, numbers are appended as they are, and directions
     * are written as their position from BusSegmentData.directionIndex. index must be valid in
     * clusters.
     */
    public String toXml(int index) {
        StringBuilder sb = new StringBuilder();
        sb.append("<?xml version=\"1.0\" encoding=\"utf-8\" ?>");
        sb.append("<TransferJ>");
        sb.append("<city>").append(StringUtils.escapeXml(city)).append("</city>");
        sb.append("<startAddr>").append(StringUtils.escapeXml(startAddr)).append("</startAddr>");
        sb.append("<endAddr>").append(StringUtils.escapeXml(endAddr)).append("</endAddr>");
        sb.append("<startxy>").append(StringUtils.escapeXml(startXy)).append("</startxy>");
        sb.append("<endxy>").append(StringUtils.escapeXml(endXy)).append("</endxy>");
        sb.append("<busCluster>");
        BusClusterData busClusterData = clusters.get(index);
        for (BusSegmentData busSegmentData : busClusterData.segments) {
            // appendXml writes into the shared builder, so its returned string is not needed here.
            busSegmentData.appendXml(sb);
        }
        sb.append("<footEndLength>").append(busClusterData.footEndLength).append("</footEndLength>");
        // Written as a number: "正南方向" becomes 3, and a null or unknown direction becomes 0.
        sb.append("<endDirection>").append(BusSegmentData.directionIndex(busClusterData.endDirection))
                .append("</endDirection>");
        sb.append("<footDist>").append(busClusterData.footDist).append("</footDist>");
        sb.append("<busDist>").append(busClusterData.busDist).append("</busDist>");
        sb.append("<subwayDist>").append(busClusterData.subwayDist).append("</subwayDist>");
        sb.append("<allDist>").append(busClusterData.allDist).append("</allDist>");
        sb.append("<time>").append(busClusterData.time).append("</time>");
        sb.append("<sms>").append(StringUtils.escapeXml(busClusterData.sms)).append("</sms>");
        sb.append("<price>").append(busClusterData.price).append("</price>");
        sb.append("<priceNew>").append(busClusterData.priceNew).append("</priceNew>");
        sb.append("<priceCard>").append(busClusterData.priceCard).append("</priceCard>");
        sb.append("<priceStudent>").append(busClusterData.priceStudent).append("</priceStudent>");
        // priceDetail is the only optional element; it is left out when it is null or empty.
        if (!TextUtils.isEmpty(busClusterData.priceDetail)) {
            sb.append("<priceDetail>").append(StringUtils.escapeXml(busClusterData.priceDetail)).append("</priceDetail>");
        }
        sb.append("</busCluster>");
        sb.append("</TransferJ>");
        return sb.toString();
    }

    /**
     * 由 {@link TransferList#toXml(int)} 生成的 xml 还原，失败时返回 null
     */
    public static TransferList fromXml(String xml) {
        // Any exception ends in the catch and yields null. This includes a null xml failing on
        // getBytes, a parse error, and a parser result that is not a TransferListResult.
        try {
            // The parser is built with two empty strings and 0; only the TransferListResult it
            // returns is used, and its transferList is handed back.
            TransferListParser parser = new TransferListParser("", "", 0);
            // String.getBytes() uses the platform default charset, which on Android is UTF-8, the
            // encoding toXml declares in its header.
            TransferListResult result = (TransferListResult) parser.parse(TransferListParser
                    .createXmlPullParser(new ByteArrayInputStream(xml.getBytes())));
            AppLog.verbose("TransferListData", "complete");
            return result.transferList;
        } catch (Exception ex) {

        }
        return null;
    }

    /**
     * Must mirror the Parcel constructor field for field. clusters goes last through writeList,
     * which parcels each BusClusterData with its own writeToParcel.
     */
    @Override
    public void writeToParcel(Parcel p, int flags) {
        p.writeInt(type);
        ParcelUtil.writeNullableString(p, city);
        p.writeInt(count);
        ParcelUtil.writeNullableString(p, startAddr);
        ParcelUtil.writeNullableString(p, endAddr);
        ParcelUtil.writeNullableString(p, startXy);
        ParcelUtil.writeNullableString(p, endXy);
        ParcelUtil.writeNullableString(p, note);
        ParcelUtil.writeNullableString(p, extra);
        ParcelUtil.writeNullableString(p, remark);
        p.writeList(clusters);
    }

    /**
     * No file descriptors are parceled, so the flags are 0.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * One leg of a plan from startName to endName; buses lists the interchangeable lines that can
     * ride it.
     */
    public static class BusSegmentData implements Parcelable, ResultType {
        /**
         * Lookup table for directionIndex; position 0 is the empty string, so a segment with no
         * direction is written as 0.
         */
        static String[] directions = new String[] { "", "正东方向", "正西方向", "正南方向",
                "正北方向", "东北方向", "东南方向", "西北方向", "西南方向" };
        public static final Parcelable.Creator<BusSegmentData> CREATOR = new BusSegmentDataCreator();
        public String startName = "";
        public String endName = "";
        public ArrayList<Bus> buses = new ArrayList<TransferList.Bus>();
        public String direction = "";
        public String startSubwayEntrance = "";
        public String endSubwayEntrance = "";
        public int type = 0;
        public int footLength;

        public BusSegmentData() {

        }

        /**
         * Reads type, startName, endName, footLength, buses, direction and both subway entrances,
         * matching writeToParcel; bus entries are rebuilt with Bus's class loader.
         */
        BusSegmentData(Parcel p) {
            type = p.readInt();
            startName = ParcelUtil.readNullableString(p);
            endName = ParcelUtil.readNullableString(p);
            footLength = p.readInt();
            p.readList(buses, Bus.class.getClassLoader());
            direction = ParcelUtil.readNullableString(p);
            startSubwayEntrance = ParcelUtil.readNullableString(p);
            endSubwayEntrance = ParcelUtil.readNullableString(p);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel p, int flags) {
            p.writeInt(type);
            ParcelUtil.writeNullableString(p, startName);
            ParcelUtil.writeNullableString(p, endName);
            p.writeInt(footLength);
            p.writeList(buses);
            ParcelUtil.writeNullableString(p, direction);
            ParcelUtil.writeNullableString(p, startSubwayEntrance);
            ParcelUtil.writeNullableString(p, endSubwayEntrance);
        }

        /**
         * Looks only at the first bus. The result is true when that bus is flagged isSubway or its
         * busNameDigit starts with "地铁". buses must not be empty, since get(0) throws otherwise.
         */
        public boolean isSubwayStart() {
            Bus bus = buses.get(0);
            return bus.isSubway || bus.busNameDigit.startsWith("地铁");
        }

        /**
         * Linear scan that returns the position of the matching entry. The loop does not stop at a
         * match, but the entries are distinct, so at most one position can match. A name not in
         * the table, including null, returns 0, the same value as the empty string.
         */
        public static int directionIndex(String directionName) {
            int direction = 0;
            for (int index = 0; index < directions.length; index++) {
                if (directions[index].equals(directionName)) {
                    direction = index;
                }
            }
            return direction;
        }

        /**
         * Appends one segment element and then one bus element per entry in buses, in list order.
         * The returned string is the whole builder content so far, not just this segment.
         */
        public String appendXml(StringBuilder sb) {
            sb.append("<segment>");
            sb.append("<startName>").append(StringUtils.escapeXml(startName)).append("</startName>");
            sb.append("<endName>").append(StringUtils.escapeXml(endName)).append("</endName>");
            sb.append("<footLength>").append(footLength).append("</footLength>");
            sb.append("<direction>").append(directionIndex(direction)).append("</direction>");
            sb.append("<startSubwayEntrance>").append(StringUtils.escapeXml(startSubwayEntrance)).append("</startSubwayEntrance>");
            sb.append("<endSubwayEntrance>").append(StringUtils.escapeXml(endSubwayEntrance)).append("</endSubwayEntrance>");
            for (Bus bus : buses) {
                sb.append("<bus>");
                sb.append("<busName>").append(StringUtils.escapeXml(bus.busName)).append("</busName>");
                sb.append("<startStatXY>").append(bus.startStatXy).append("</startStatXY>");
                sb.append("<endStatXY>").append(bus.endStatXy).append("</endStatXY>");
                sb.append("<lineId >").append(bus.lineId).append("</lineId>");
                sb.append("<startStatNo>").append(bus.startStatNo).append("</startStatNo>");
                sb.append("<busNameDigit>").append(StringUtils.escapeXml(bus.busNameDigit)).append("</busNameDigit>");
                // The boolean is written as "1" or "0".
                sb.append("<isSubway>").append(bus.isSubway ? "1" : "0").append("</isSubway>");
                sb.append("<passDepotCount>").append(bus.passDepotCount).append("</passDepotCount>");
                sb.append("<coordinateList>").append(bus.coordinateList).append("</coordinateList>");
                sb.append("<passDepotCoordinate>").append(bus.passDepotCoordinate).append("</passDepotCoordinate>");
                sb.append("<passDepotName>").append(StringUtils.escapeXml(bus.passDepotName)).append("</passDepotName>");
                // workTime is private, so it is read through the getter.
                sb.append("<workTime>").append(bus.getWorkTime()).append("</workTime>");
                sb.append("</bus>");
            }
            sb.append("</segment>");
            return sb.toString();
        }

        /**
         * 两个路段信息是否一致
         */
        public static boolean isSameSegment(BusSegmentData source, BusSegmentData other) {
            // A null on either side counts as a mismatch rather than throwing.
            if (source == null || other == null) {
                return false;
            }
            // Every scalar field must match; the String fields are compared with equals, so
            // source's fields must be non-null.
            boolean b1 = source.type == other.type;
            boolean b2 = source.startName.equals(other.startName);
            boolean b3 = source.endName.equals(other.endName);
            boolean b4 = source.footLength == other.footLength;
            boolean b5 = source.direction.equals(other.direction);
            boolean b6 = source.startSubwayEntrance.equals(other.startSubwayEntrance);
            boolean b7 = source.endSubwayEntrance.equals(other.endSubwayEntrance);
            // Lines are compared only through the first bus's busName and passDepotName. If either
            // segment has no buses, b8 stays false, so such segments never match, not even each
            // other.
            boolean b8 = false;
            if (source.buses.size() > 0 && other.buses.size() > 0) {
                Bus sourceBus = source.buses.get(0);
                Bus otherBus = other.buses.get(0);
                b8 = sourceBus.busName.equals(otherBus.busName) && sourceBus.passDepotName.equals(otherBus.passDepotName);
            }
            return b1 && b2 && b3 && b4 && b5 && b6 && b7 && b8;
        }

        /**
         * 本段的公交线路是否都在运营
         */
        public boolean allBusesNormal() {
            // Folds isRunning into the result with &=, so an empty or null buses list leaves true.
            // An empty segment is therefore both all-normal and all-abnormal, while a segment with
            // statuses 1 and 2 is neither.
            boolean result = true;
            if (buses != null && buses.size() > 0) {
                for (int n = 0; n < buses.size(); n++) {
                    result &= buses.get(n).isRunning();
                }
            }
            return result;
        }

        /**
         * 本段的公交线路是否都不在运营
         */
        public boolean allBusesAbnormal() {
            // Mirror of allBusesNormal with each bus's state negated; it is also true for an empty
            // or null list.
            boolean result = true;
            if (buses != null && buses.size() > 0) {
                for (int n = 0; n < buses.size(); n++) {
                    result &= !buses.get(n).isRunning();
                }
            }
            return result;
        }

    }

    /**
     * One line that can ride a segment, with its stop coordinates, intermediate stops, service
     * hours and real-time data.
     */
    public static class Bus implements Parcelable, ResultType {
        public static final Parcelable.Creator<Bus> CREATOR = new TransferListBusCreator();
        /**
         * 线路名称
         */
        public String busName = "";
        /**
         * 数字线路名
         */
        public String busNameDigit = "";
        public String startStatXy;
        public String endStatXy;
        /**
         * 运行状态，1 表示正常运行
         */
        public int status = 1;
        public String passDepotName = "";

        public String coordinateList = "";
        /**
         * 路线id
         */
        public String lineId = "";
        public int startStatNo;
        public int passDepotCount = 0;
        /**
         * 首末班时间
         */
        private String workTime = "";
        public String passDepotCoordinate = "";
        /**
         * Written to XML as 1 or 0; isSubwayStart also treats a line whose name starts with "地铁"
         * as subway.
         */
        public boolean isSubway;
        public int segmentStart;
        public int segmentEnd;
        /**
         * Starts as a new RealTimeData so hasRealTime does not dereference null on a freshly built
         * Bus; the Parcel constructor replaces it with the parceled value.
         */
        public RealTimeData realTimeData = new RealTimeData();

        public Bus() {

        }

        /**
         * Field order must match writeToParcel exactly. workTime goes through setWorkTime because
         * the field is private.
         */
        Bus(Parcel p) {
            busName = ParcelUtil.readNullableString(p);
            busNameDigit = ParcelUtil.readNullableString(p);
            startStatXy = ParcelUtil.readNullableString(p);
            endStatXy = ParcelUtil.readNullableString(p);
            segmentStart = p.readInt();
            segmentEnd = p.readInt();
            isSubway = ParcelUtil.readBoolean(p);
            passDepotCount = p.readInt();
            passDepotName = ParcelUtil.readNullableString(p);
            passDepotCoordinate = ParcelUtil.readNullableString(p);
            coordinateList = ParcelUtil.readNullableString(p);
            setWorkTime(ParcelUtil.readNullableString(p));
            status = p.readInt();
            lineId = ParcelUtil.readNullableString(p);
            startStatNo = p.readInt();
            realTimeData = (RealTimeData) p.readParcelable(RealTimeData.class.getClassLoader());
        }

        /**
         * Returns the text between the first "(" and the last ")"; for example "1路(火车站-公园)" gives
         * "火车站-公园". A name without both brackets gives "".
         */
        public String getBracketText() {
            if (!TextUtils.isEmpty(busName) && busName.contains("(") && busName.contains(")")) {
                return busName.substring(busName.indexOf("(") + 1, busName.lastIndexOf(")"));
            }
            return "";
        }

        @Override
        public void writeToParcel(Parcel p, int flags) {
            ParcelUtil.writeNullableString(p, busName);
            ParcelUtil.writeNullableString(p, busNameDigit);
            ParcelUtil.writeNullableString(p, startStatXy);
            ParcelUtil.writeNullableString(p, endStatXy);
            p.writeInt(segmentStart);
            p.writeInt(segmentEnd);
            ParcelUtil.writeBoolean(p, isSubway);
            p.writeInt(passDepotCount);
            ParcelUtil.writeNullableString(p, passDepotName);
            ParcelUtil.writeNullableString(p, passDepotCoordinate);
            ParcelUtil.writeNullableString(p, coordinateList);
            ParcelUtil.writeNullableString(p, getWorkTime());
            p.writeInt(status);
            ParcelUtil.writeNullableString(p, lineId);
            p.writeInt(startStatNo);
            p.writeParcelable(realTimeData, flags);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * 是否有实时数据
         */
        public boolean hasRealTime() {
            // True once the real-time data holds at least one line entry.
            return realTimeData.lines.size() > 0;
        }

        /**
         * Splits passDepotName on single spaces and returns the last piece; "A B " gives "B"
         * because split drops trailing empty pieces. A name made only of spaces yields an empty
         * array, and a null name throws; the catch turns both cases into "".
         */
        public String getLastToken() {
            try {
                String[] tokens = passDepotName.split(" ");
                return tokens[tokens.length - 1];
            } catch (Exception ex) {

            }
            return "";
        }

        /**
         * Only status 1 counts as running; every other value, including 2 to 5 named by
         * getStatusText, is treated as stopped.
         */
        public boolean isRunning() {
            return status == 1;
        }

        /**
         * Maps 2 to waiting for the first bus, 3 to possibly missing the last bus, and 4 or 5 to
         * no more buses. Status 1 and any other value give an empty string.
         */
        public CharSequence getStatusText() {
            String result = "";
            switch (status) {
            case 2:
                result = "需要等待首班车";
                break;
            case 3:
                result = "可能错过末班车";
                break;
            case 4:
            case 5:
                result = "没车了";
                break;
            default:
                result = "";
            }
            return result;
        }

        public String getWorkTime() {
            return workTime;
        }

        /**
         * An empty workTime shows the app's transfer_no_bus_work_time resource. Text already
         * containing "首" is returned as it is. Otherwise workTime is read as a dash-separated
         * pair, so "06:00-22:00" becomes "首 06:00 末 22:00".
         */
        public String getWorkTimeText() {
            String result = "";
            if (isWorkTimeEmpty()) {
                result = AbbusApplication.getInstance().getResources()
                        .getString(R.string.transfer_no_bus_work_time);
            } else {
                result = workTime.contains("首") ? workTime : ("首 " + workTime.split("-")[0] + " 末 " + workTime.split("-")[1]);
            }
            return result;
        }

        public void setWorkTime(String workTime) {
            this.workTime = workTime;
        }

        /**
         * Takes the text after "首" up to one character before "末", then trims it; "首 06:00 末
         * 22:00" gives "06:00". Without both markers the result is "".
         */
        public String getFirstTime() {
            String result = "";
            if (workTime.contains("首") && workTime.contains("末")) {
                result = workTime.substring(workTime.indexOf("首") + 1, workTime.indexOf("末") - 1).trim();
            }
            return result;
        }

        /**
         * Takes everything after "末" and trims it, so "首 06:00 末 22:00" gives "22:00".
         */
        public String getLastTime() {
            String result = "";
            if (workTime.contains("首") && workTime.contains("末")) {
                result = workTime.substring(workTime.indexOf("末") + 1).trim();
            }
            return result;
        }

        private boolean isWorkTimeEmpty() {
            return TextUtils.isEmpty(workTime);
        }

    }

    /**
     * 一个换乘方案
     */
    public static class BusClusterData implements Parcelable, ResultType {

        public static final Parcelable.Creator<BusClusterData> CREATOR = new BusClusterDataCreator();
        public ArrayList<String[]> startNotes;
        public ArrayList<String[]> transferNotes;
        public ArrayList<String[]> endNotes;
        public int transferCount;
        public int stationCount;
        public int walkTime;
        public int rideTime;
        public int footDist;
        public int busDist;
        public int subwayDist;
        public int allDist;
        // 走路至终点的距离
        public int footEndLength;

        public boolean recommended;
        /**
         * Defaults to 1 and is carried only through the Parcel.
         */
        public int clusterType = 1;
        public String time;
        public String sms;
        public ArrayList<BusSegmentData> segments = new ArrayList<BusSegmentData>();
        public String endDirection;
        public String priceDetail;
        /**
         * Declared in this order but parceled as priceCard, priceStudent, price, priceNew; any
         * change must keep the Parcel constructor and writeToParcel agreeing.
         */
        public float priceNew, price, priceCard, priceStudent;
        /**
         * Starts non-null so hasRealTime works on a plan built with the default constructor.
         */
        public RealTimeData realTimeData = new RealTimeData();

        public BusClusterData() {

        }

        /**
         * The field order here, including the four prices, must match writeToParcel exactly;
         * segments are rebuilt with BusSegmentData's class loader.
         */
        BusClusterData(Parcel p) {
            transferCount = p.readInt();
            stationCount = p.readInt();
            walkTime = p.readInt();
            rideTime = p.readInt();
            clusterType = p.readInt();
            footDist = p.readInt();
            busDist = p.readInt();
            subwayDist = p.readInt();
            allDist = p.readInt();
            footEndLength = p.readInt();
            recommended = ParcelUtil.readBoolean(p);
            time = ParcelUtil.readNullableString(p);
            sms = ParcelUtil.readNullableString(p);
            p.readList(segments, BusSegmentData.class.getClassLoader());
            endDirection = ParcelUtil.readNullableString(p);
            this.priceCard = p.readFloat();
            this.priceStudent = p.readFloat();
            this.price = p.readFloat();
            this.priceNew = p.readFloat();
            this.priceDetail = ParcelUtil.readNullableString(p);
            realTimeData = (RealTimeData) p.readParcelable(RealTimeData.class.getClassLoader());
        }

        /**
         * 是否有实时数据
         */
        public boolean hasRealTime() {
            // True once the plan-level real-time data holds at least one line entry.
            return realTimeData.lines.size() > 0;
        }

        /**
         * 各路段的公交线路是否都在运营
         */
        public boolean allBusesNormal() {
            // Plan-level fold over the segments. An empty or null segment list gives true, and a
            // segment with no buses also reports normal, so it never turns the result false.
            boolean result = true;
            if (segments != null && segments.size() > 0) {
                for (int index = 0; index < segments.size(); index++) {
                    result &= segments.get(index).allBusesNormal();
                }
            }
            return result;
        }

        /**
         * 各路段的公交线路是否都不在运营
         */
        public boolean allBusesAbnormal() {
            // True only when every segment reports all its buses stopped; one segment with a
            // running bus makes the plan false.
            boolean result = true;
            if (segments != null && segments.size() > 0) {
                for (int index = 0; index < segments.size(); index++) {
                    result &= segments.get(index).allBusesAbnormal();
                }
            }
            return result;
        }

        /**
         * 各路段首条线路途经站数之和减去路段数
         */
        public int getStopCount() {
            // Two segments whose first buses have passDepotCount 8 and 5 give 13 - 2 = 11, and no
            // segments gives 0. Each segment must have at least one bus, since get(0) is called.
            int count = 0;
            if (segments != null && segments.size() > 0) {
                int stopCount = 0;
                for (int index = 0; index < segments.size(); index++) {
                    stopCount += segments.get(index).buses.get(0).passDepotCount;

                }
                return stopCount - segments.size();
            }
            return count;
        }

        /**
         * Hands the first-departure times of stopped lines to DateUtil.earliestTime. The list is
         * empty when no segment has all its lines stopped.
         */
        public String getStartHint() {
            return DateUtil.earliestTime(collectStartNotes());
        }

        /**
         * Only segments where allBusesAbnormal holds contribute, and within them only stopped
         * buses whose getFirstTime is non-empty. A segment with any running bus adds nothing, and
         * so does a segment with no buses.
         */
        private ArrayList<String> collectStartNotes() {
            ArrayList<String> list = new ArrayList<String>();
            if (segments != null && segments.size() > 0) {
                for (int index = 0; index < segments.size(); index++) {
                    if (segments.get(index).allBusesAbnormal()) {
                        for (Bus bus : segments.get(index).buses) {
                            if (!TextUtils.isEmpty(bus.getFirstTime()) && !bus.isRunning()) {
                                list.add(bus.getFirstTime());
                            }
                        }
                    }
                }
            }
            return list;
        }

        /**
         * Same selection as collectStartNotes, but collects getLastTime for getEndHint.
         */
        private ArrayList<String> collectEndNotes() {
            ArrayList<String> list = new ArrayList<String>();
            if (segments != null && segments.size() > 0) {
                for (int index = 0; index < segments.size(); index++) {
                    if (segments.get(index).allBusesAbnormal()) {
                        for (Bus bus : segments.get(index).buses) {
                            if (!TextUtils.isEmpty(bus.getLastTime()) && !bus.isRunning()) {
                                list.add(bus.getLastTime());
                            }
                        }
                    }
                }
            }
            return list;
        }

        /**
         * Hands the last-departure times of fully stopped segments to DateUtil.latestTime.
         */
        public String getEndHint() {
            return DateUtil.latestTime(collectEndNotes());
        }

        /**
         * Must mirror the Parcel constructor, including the priceCard, priceStudent, price,
         * priceNew order.
         */
        @Override
        public void writeToParcel(Parcel p, int flags) {
            p.writeInt(transferCount);
            p.writeInt(stationCount);
            p.writeInt(walkTime);
            p.writeInt(rideTime);
            p.writeInt(clusterType);
            p.writeInt(footDist);
            p.writeInt(busDist);
            p.writeInt(subwayDist);
            p.writeInt(allDist);
            p.writeInt(footEndLength);
            ParcelUtil.writeBoolean(p, recommended);
            ParcelUtil.writeNullableString(p, time);
            ParcelUtil.writeNullableString(p, sms);
            p.writeList(segments);
            ParcelUtil.writeNullableString(p, endDirection);
            p.writeFloat(this.priceCard);
            p.writeFloat(this.priceStudent);
            p.writeFloat(this.price);
            p.writeFloat(this.priceNew);
            ParcelUtil.writeNullableString(p, priceDetail);
            p.writeParcelable(realTimeData, flags);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Checks only the first bus of the first segment, so segments and that segment's buses
         * must be non-empty.
         */
        public boolean hasPassDepot() {
            return !TextUtils.isEmpty(segments.get(0).buses.get(0).passDepotCoordinate);
        }
    }
}
