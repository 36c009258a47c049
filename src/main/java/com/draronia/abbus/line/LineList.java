/*
 * Holds a line search result: a city, a query word, a reported count and a list of BusLine
 * entries. Each BusLine carries its names, schedule, pass-through station data, coordinates and
 * realtime data. BusLine builds its Station list from a space-separated name string, then matches
 * comma-separated coordinates to those stations by sortIndex, so the stations must exist before
 * the coordinates are applied. Both classes write and read their fields through Parcel in one
 * fixed order. LineList can also turn one chosen BusLine into a TransferJ XML document, parse such
 * XML back through LineSearchResultParser, and split names of the form X(A-B) into a line name and
 * an A→B route.
 */
package com.draronia.abbus.line;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.draronia.abbus.parser.LineSearchResultParser;
import com.draronia.abbus.parser.TransferListParser;
import com.draronia.abbus.realdatabus.RealTimeData;
import com.draronia.abbus.station.Station;
import com.draronia.abbus.ui.LineNameUtils;
import com.draronia.abbus.widget.StationRealTimeHelper;
import com.draronia.common.types.ResultType;
import com.draronia.common.util.AppLog;
import com.draronia.common.util.AppUtils;
import com.draronia.common.util.ParcelUtil;
import com.draronia.common.util.StringUtils;

import org.xmlpull.v1.XmlPullParser;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * count is a separate field from lines.size(), and toXml writes 1 for it whatever its value.
 */
public class LineList implements Parcelable, ResultType {

    /**
     * 所在城市
     */
    public String city;

    /**
     * 所搜索返回的总数量
     */
    public int count = 0;

    /**
     * 搜索的关键词
     */
    public String queryWord = "";

    /**
     * Lines in result order; getLineName, getRouteSpan and toXml index into this list, and
     * LineListActivity may replace it with a filtered copy.
     */
    public ArrayList<BusLine> lines = new ArrayList<BusLine>();

    public LineList() {
    }

    /**
     * One bus or subway line. Its stations list is filled by setStations or from a Parcel, and
     * setPassDepotCoordinate looks stations up in it, so station names must be set before
     * coordinates.
     */
    public static class BusLine implements Parcelable, ResultType {

        public String startTime = "";

        public String endTime = "";

        /**
         * 距离
         */
        public String distance = "";

        public String firstTime = "";

        public String lineId = "";

        public String busName = "";

        public String lineCode = "";

        public String bufInfo = "";

        public String ticketType = "";

        public String time = "";

        public String expense = "";

        /**
         * A value of 1 marks a return-direction line, as tested by isReturnLine.
         */
        public int type = 0;

        public String passDepotName = "";

        public String passDepotNo = "";

        public int passDepotCount = 0;

        public String passDepotCoordinate = "";

        public String coordinateList = "";

        public String hotspot = "";

        public String extraInfo = "";

        /**
         * When built by setStations, entries carry sortIndex values starting at 1, and
         * findStationByIndex relies on that numbering.
         */
        public List<Station> stations = new ArrayList<Station>();

        public String[] segmentNames;

        public String[] segmentTimes;

        public String[] segmentPrices;

        public String shortName;

        public String forwardStartStat;

        public String forwardEndStat;

        public String returnStartStat;

        public String returnEndStat;

        public String returnStartTime;

        public String returnEndTime;

        public RealTimeData realTimeData = new RealTimeData();

        public String intervalFlagsText = "";

        /**
         * Parsed from intervalFlagsText by setIntervalFlags: one entry per dash-separated value,
         * true where the value is "0".
         */
        public List<Boolean> intervalFlags = new ArrayList<Boolean>();

        public String passSubwayPos;

        public String passSubwayStations;

        /**
         * Any non-zero value marks a special line; LineListActivity keeps only such lines when
         * opened from a realtime screen.
         */
        public int specialFlag =0 ;

        public BusLine() {
        }

        public boolean isSpecial(){
            return specialFlag != 0;
        }

        public boolean isSubway() {
            // Subway detection is a prefix check on busName against 地铁; a null busName throws
            // here.
            return busName.startsWith("地铁");
        }

        /**
         * Reads fields in exactly the order writeToParcel writes them. A field added or moved must
         * change both methods together, or every later field is read from the wrong position.
         */
        public BusLine(Parcel source) {
            lineId = ParcelUtil.readNullableString(source);
            busName = ParcelUtil.readNullableString(source);
            lineCode = ParcelUtil.readNullableString(source);
            bufInfo = ParcelUtil.readNullableString(source);
            ticketType = ParcelUtil.readNullableString(source);
            time = ParcelUtil.readNullableString(source);
            expense = ParcelUtil.readNullableString(source);
            type = source.readInt();
            passDepotName = ParcelUtil.readNullableString(source);

            // The count written by writeToParcel tells how many Station parcelables follow.
            int stationCount = source.readInt();
            stations.clear();
            for (int i = 0; i < stationCount; i++) {
                Station station = source.readParcelable(Station.class
                        .getClassLoader());
                stations.add(station);
            }

            passDepotNo = ParcelUtil.readNullableString(source);
            passDepotCount = source.readInt();
            // Goes through the setter rather than the field so that Station locations are rebuilt;
            // this depends on the stations having been read just above.
            setPassDepotCoordinate(ParcelUtil.readNullableString(source));
            coordinateList = ParcelUtil.readNullableString(source);
            hotspot = ParcelUtil.readNullableString(source);

            extraInfo = ParcelUtil.readNullableString(source);

            passSubwayPos = ParcelUtil.readNullableString(source);
            passSubwayStations = ParcelUtil.readNullableString(source);
            realTimeData = source.readParcelable(RealTimeData.class
                    .getClassLoader());
            intervalFlagsText = ParcelUtil.readNullableString(source);
            intervalFlags = source.readArrayList(Boolean.class.getClassLoader());
            startTime = ParcelUtil.readNullableString(source);
            endTime = ParcelUtil.readNullableString(source);
            distance = ParcelUtil.readNullableString(source);
            firstTime = ParcelUtil.readNullableString(source);
            // displayName, lastTime and stationInfo are declared at the end of the class, but in
            // the parcel they sit here, between firstTime and shortName.
            displayName = ParcelUtil.readNullableString(source);
            lastTime = ParcelUtil.readNullableString(source);
            stationInfo = ParcelUtil.readNullableString(source);

            shortName = ParcelUtil.readNullableString(source);
            forwardStartStat = ParcelUtil.readNullableString(source);
            forwardEndStat = ParcelUtil.readNullableString(source);
            returnStartStat = ParcelUtil.readNullableString(source);
            returnEndStat = ParcelUtil.readNullableString(source);
            returnStartTime = ParcelUtil.readNullableString(source);
            returnEndTime = ParcelUtil.readNullableString(source);
            specialFlag = source.readInt();
        }

        /**
         * 将实时信息填充到路线站点信息中
         */
        public void fillRealTime() {
            StationRealTimeHelper.fillRealTime(this.stations, this.realTimeData.lines);
        }

        public boolean isReturnLine() {
            return type == 1;
        }

        public String getBusName() {
            return busName;
        }

        public String getLastStationName() {
            // Requires at least one station: with an empty list stations.get(-1) throws, whereas
            // getTerminalStationName returns null.
            return (stations.get(stations.size() - 1)).stationName;
        }

        public String getStartStationName() {
            return stations.size() > 0 ? (stations.get(0)).stationName : null;
        }

        public String getTerminalStationName() {
            return stations.size() > 0 ? (stations.get(stations.size() - 1)).stationName
                    : null;
        }

        /**
         * Stores the raw string and appends one Station per space-separated name, numbered from 1;
         * e.g. "A B C" adds A=1, B=2, C=3. Existing entries are kept, and a second call numbers
         * its stations from 1 again.
         */
        public void setStations(String passDepotName) {
            this.passDepotName = passDepotName;

            String temp[] = passDepotName.split(" ");
            int index = 1;
            for (String staName : temp) {
                Station staLine = new Station();
                staLine.stationName = staName;
                staLine.sortIndex = index;
                stations.add(staLine);
                index++;
            }
        }

        public void setPassDepotNo(String passDepotNo) {
            this.passDepotNo = passDepotNo;
        }

        /**
         * "0-1-0" gives [true, false, true], and any value other than "0" becomes false. A
         * non-empty string without a dash, such as "0", adds nothing. Flags are appended to
         * whatever the list already holds.
         */
        public void setIntervalFlags(String param) {
            intervalFlagsText = param;
            if (!TextUtils.isEmpty(param) && param.contains("-")) {
                String temp[] = param.split("-");
                for (String value : temp) {
                    if (value.equals("0")) {
                        intervalFlags.add(true);
                    } else {
                        intervalFlags.add(false);
                    }
                }
            }
        }

        /**
         * Takes metres as an integer string and formats kilometres: "2500" gives 2.5 and "800"
         * gives 0.8, each followed by 公里. Text that does not parse is treated as 0, and 0 yields
         * an empty string.
         */
        public void setDistance(String distance) {
            int length = 0;
            try {
                length = Integer.parseInt(distance);
            } catch (Exception e) {

            }

            float fLength = length / 1000f;
            this.distance = length == 0 ? "" : fLength + "公里";
        }

        public static final Creator<BusLine> CREATOR = new BusLineCreator();

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            ParcelUtil.writeNullableString(dest, lineId);
            ParcelUtil.writeNullableString(dest, busName);
            ParcelUtil.writeNullableString(dest, lineCode);
            ParcelUtil.writeNullableString(dest, bufInfo);
            ParcelUtil.writeNullableString(dest, ticketType);
            ParcelUtil.writeNullableString(dest, time);
            ParcelUtil.writeNullableString(dest, expense);
            dest.writeInt(type);
            ParcelUtil.writeNullableString(dest, passDepotName);

            dest.writeInt(stations.size());
            for (Station station : stations) {
                dest.writeParcelable(station, flags);
            }

            ParcelUtil.writeNullableString(dest, passDepotNo);
            dest.writeInt(passDepotCount);
            // Writes the raw coordinate string, which the reading constructor feeds back through
            // setPassDepotCoordinate to restore Station locations.
            ParcelUtil.writeNullableString(dest, getPassDepotCoordinate());
            ParcelUtil.writeNullableString(dest, coordinateList);
            ParcelUtil.writeNullableString(dest, hotspot);

            ParcelUtil.writeNullableString(dest, extraInfo);

            ParcelUtil.writeNullableString(dest, passSubwayPos);
            ParcelUtil.writeNullableString(dest, passSubwayStations);
            dest.writeParcelable(realTimeData, flags);
            ParcelUtil.writeNullableString(dest, intervalFlagsText);
            dest.writeList(intervalFlags);
            ParcelUtil.writeNullableString(dest, startTime);
            ParcelUtil.writeNullableString(dest, endTime);
            ParcelUtil.writeNullableString(dest, distance);
            ParcelUtil.writeNullableString(dest, firstTime);
            ParcelUtil.writeNullableString(dest, displayName);
            ParcelUtil.writeNullableString(dest, lastTime);
            ParcelUtil.writeNullableString(dest, stationInfo);

            ParcelUtil.writeNullableString(dest, shortName);
            ParcelUtil.writeNullableString(dest, forwardStartStat);
            ParcelUtil.writeNullableString(dest, forwardEndStat);
            ParcelUtil.writeNullableString(dest, returnStartStat);
            ParcelUtil.writeNullableString(dest, returnEndStat);
            ParcelUtil.writeNullableString(dest, returnStartTime);
            ParcelUtil.writeNullableString(dest, returnEndTime);
            dest.writeInt(specialFlag);
        }

        public String getPassDepotCoordinate() {
            return passDepotCoordinate;
        }

        @Override
        public boolean equals(Object o) {
            // Two lines are equal when their busName strings are equal; all other fields are
            // ignored.
            BusLine other = (BusLine) o;
            return busName.equals(other.getBusName());
        }

        /**
         * The string is a flat comma list read in pairs, and pair i goes to the station with
         * sortIndex i+1 as "x,y". E.g. "1,2,3,4" sets station 1 to "1,2" and station 2 to "3,4".
         * An odd trailing value is dropped by the length/2 bound. Each pair needs a matching
         * station, because the lookup result is used directly.
         */
        public void setPassDepotCoordinate(String passDepotCoordinate) {
            this.passDepotCoordinate = passDepotCoordinate;
            if (!TextUtils.isEmpty(passDepotCoordinate)) {
                String[] coordinates = passDepotCoordinate.split(",");
                if (coordinates != null) {
                    for (int i = 0; i < coordinates.length / 2; i++) {
                        // 由于站点序号从1开始，因此对应位置应该+1
                        Station station = findStationByIndex(i + 1);
                        station.location = coordinates[i * 2] + ","
                                + coordinates[(i * 2) + 1];
                    }
                }
            }
        }
        public String getDisplayName() {
            // Prefers an explicit displayName; when it is null or empty, busName is passed through
            // LineNameUtils.trimLineName.
            return !TextUtils.isEmpty(displayName) ? displayName : LineNameUtils.trimLineName(busName);
        }
        /**
         * Linear scan that returns the first station whose name equals stationName, or null when
         * none matches.
         */
        public Station findStationByName(String stationName) {
            Station station = null;
            for (Station sta : stations) {
                if (sta.stationName.equals(stationName)) {
                    station = sta;
                    break;
                }
            }
            return station;
        }

        /**
         * Returns the first station with the given sortIndex, or null; numbering from setStations
         * starts at 1.
         */
        public Station findStationByIndex(int index) {
            Station station = null;
            for (Station sta : stations) {
                if (sta.sortIndex == index) {
                    station = sta;
                    break;
                }
            }
            return station;
        }

        public String displayName = "";

        public String lastTime = "";

        public String stationInfo = "";

    }

    /**
     * Builds the MD5 hex digest of "1", then sign, then inputString, concatenated in that order.
     */
    public static String sign(String sign, String inputString) {

        String signStr = "1" + sign + inputString;
        String signString = AppUtils.md5Hex(signStr);
        return signString;
    }



    /**
     * Returns the part of busName before the first '(' when the name contains '(', '-' and ')';
     * e.g. "K1(A-B)" gives "K1". Any other name gives an empty string. An out-of-range pos throws,
     * since lines.get is outside the try.
     */
    public String getLineName(int pos)
    {
        BusLine busLine = lines.get(pos);
        String lineName = busLine.busName;
        String rslt = "";
        try
        {
            // 如果包含括号和-
            if (lineName.contains("(") && lineName.contains("-") && lineName.contains(")"))
            {

                int firSpan = lineName.indexOf("(",0);
                rslt = lineName.substring(0, firSpan);
            }
        }
        catch (Exception e)
        {
            System.out.println("线路收藏解析出错");
            e.printStackTrace();
        }
        return rslt;
    }

    /**
     * For names containing '(', '-' and ')', takes the text between the first '(' and the last ')'
     * and joins its first two dash-separated parts with an arrow. "K1(A-B)" gives "A→B", and
     * "K1(A-B-C)" also gives "A→B". If the dash lies outside the brackets, as in "K-1(A)", split
     * yields one part, the index exception is caught and an empty string is returned.
     */
    public String getRouteSpan(int pos)
    {
        BusLine busLine = lines.get(pos);
        String lineName = busLine.busName;
        String lineRoute = "";
        String startName = "";
        String endName = "";
        try
        {
            // 如果包含括号和-
            if (lineName.contains("(") && lineName.contains("-") && lineName.contains(")"))
            {
                int firSpan = lineName.indexOf("(",0);
                String span = lineName.substring(firSpan + 1, lineName.lastIndexOf(")"));
                startName = span.split("-")[0];
                endName = span.split("-")[1];
                lineRoute = startName + "→" + endName;
            }
        }
        catch (Exception e)
        {
            System.out.println("线路收藏解析出错");
            e.printStackTrace();
        }
        return lineRoute;
    }

    /**
     * Serialises only the line at index into a TransferJ document with count fixed at 1, escaping
     * each string through StringUtils.escapeXml. Only a subset of BusLine fields is written: there
     * is no stations list, times or realtime data. An index outside lines throws.
     */
    public String toXml(int index) {
        StringBuilder sb = new StringBuilder();
        sb.append("<?xml version=\"1.0\" encoding=\"utf-8\" ?>");
        sb.append("<TransferJ>");
        sb.append("<city>").append(StringUtils.escapeXml(this.city)).append("</city>");
        sb.append("<queryWord>").append(StringUtils.escapeXml(this.queryWord)).append("</queryWord>");

        sb.append("<count>").append(1).append("</count>");
        //输出busline列表
        sb.append("<busLineList>");
        {
            BusLine busLine = this.lines.get(index);
            System.out.println("sb sns = "+busLine.passDepotNo);
            //输出一个busline
            sb.append("<busLine>");
            sb.append("<lineId>").append(StringUtils.escapeXml(busLine.lineId)).append("</lineId>");
            sb.append("<busName>").append(StringUtils.escapeXml(busLine.busName)).append("</busName>");
            sb.append("<bufInfo>").append(StringUtils.escapeXml(busLine.bufInfo)).append("</bufInfo>");
            sb.append("<ticketType>").append(StringUtils.escapeXml(busLine.ticketType)).append("</ticketType>");
            sb.append("<time>").append(StringUtils.escapeXml(busLine.time)).append("</time>");
            sb.append("<expense>").append(StringUtils.escapeXml(busLine.expense)).append("</expense>");
            sb.append("<type>").append(busLine.type).append("</type>");
            sb.append("<passDepotName>").append(StringUtils.escapeXml(busLine.passDepotName)).append("</passDepotName>");

            // passDepotNo goes out under the tag ssgj_passDepotNo rather than passDepotNo.
            sb.append("<ssgj_passDepotNo>").append(StringUtils.escapeXml(busLine.passDepotNo)).append("</ssgj_passDepotNo>");
            sb.append("<passDepotCount>").append(busLine.passDepotCount).append("</passDepotCount>");
            sb.append("<passDepotCoordinate>").append(StringUtils.escapeXml(busLine.getPassDepotCoordinate())).append("</passDepotCoordinate>");
            sb.append("<coordinateList>").append(StringUtils.escapeXml(busLine.coordinateList)).append("</coordinateList>");
            sb.append("<hotspot>").append(StringUtils.escapeXml(busLine.hotspot)).append("</hotspot>");

            sb.append("<passSubwayPos>").append(StringUtils.escapeXml(busLine.passSubwayPos)).append("</passSubwayPos>");
            sb.append("<passSubwayStations>").append(StringUtils.escapeXml(busLine.passSubwayStations)).append("</passSubwayStations>");
            sb.append("</busLine>");
        }
        sb.append("</busLineList>");

        sb.append("</TransferJ>");
        return sb.toString();
    }

    /**
     * Parses with a pull parser from TransferListParser, casts the LineSearchResultParser output
     * to LineSearchResult and returns its lineList. Any exception is logged verbosely and null is
     * returned, so callers must handle null.
     */
    public static LineList fromXml(String  xml)
    {

        LineList lineList = null;
        try {
            ByteArrayInputStream stream = new ByteArrayInputStream(xml.getBytes());
            XmlPullParser parser = TransferListParser.createXmlPullParser(stream);
            LineSearchResultParser mParser = new LineSearchResultParser();
            LineSearchResult lineSearchResult = (LineSearchResult) mParser.parse(parser);

            AppLog.verbose("LineData","complete");
            lineList = lineSearchResult.lineList;
        } catch (Exception e1) {
            AppLog.verbose("LineData",e1.toString());
        }
        return lineList;
    }


    /**
     * Reads in the same order as writeToParcel: city, count, queryWord, then a line count followed
     * by that many BusLine parcelables.
     */
    LineList(Parcel source) {
        city = ParcelUtil.readNullableString(source);
        count = source.readInt();
        queryWord = ParcelUtil.readNullableString(source);
        int lineCount = source.readInt();
        for (int i = 0; i < lineCount; i++) {
            BusLine busLine = source.readParcelable(BusLine.class
                    .getClassLoader());
            lines.add(busLine);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelUtil.writeNullableString(dest, city);
        dest.writeInt(count);
        ParcelUtil.writeNullableString(dest, queryWord);

        dest.writeInt(lines.size());
        for (int i = 0; i < lines.size(); i++) {
            dest.writeParcelable(lines.get(i), flags);
        }
    }

    public static final Creator<LineList> CREATOR = new LineListCreator();
}
