/*
 * Holds one station search result (query metadata, stations, landmarks and a subway list) and
 * carries it across components in three forms. As a Parcel, the constructor reads counts, city,
 * word, type, xy and dist, then the length-prefixed station and landmark lists, in the same order
 * writeToParcel writes them. As XML, toXml renders one chosen station and parseXml rebuilds a list
 * through StationSearchParser. As an MD5 signature, buildSignature identifies a station within a
 * city. getCity falls back to the favorite city whenever none is set, and every writer uses that
 * fallback.
 */
package com.draronia.abbus.station;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.draronia.abbus.bus.AbbusApplication;
import com.draronia.abbus.log.TraceLogger;
import com.draronia.abbus.parser.StationSearchParser;
import com.draronia.abbus.parser.TransferListParser;
import com.draronia.abbus.ui.LineNameUtils;
import com.draronia.common.types.ResultType;
import com.draronia.common.util.AppLog;
import com.draronia.common.util.AppUtils;
import com.draronia.common.util.ParcelUtil;
import com.draronia.common.util.StringUtils;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;

public class StationList implements Parcelable, ResultType {

    /**
     * May stay null or empty; read it through getCity, which substitutes the favorite city.
     */
    private String city;

    public int queryType = 0;
    public int resultCount = 0;
    public String queryWord = "";
    public String xy = "";
    public String dist = "";
    public ArrayList<Station> stations = new ArrayList<Station>();
    public ArrayList<LandMark> landMarks = new ArrayList<LandMark>();
    public ArrayList<Station> subwayStations = new ArrayList<Station>();

    public StationList() {
        super();
        queryType = 0;
    }

    /**
     * Field order here must match writeToParcel exactly, or every later value is misread.
     */
    StationList(Parcel in) {
        super();
        resultCount = in.readInt();
        setCity(ParcelUtil.readNullableString(in));
        queryWord = ParcelUtil.readNullableString(in);
        queryType = in.readInt();
        xy = ParcelUtil.readNullableString(in);
        dist = ParcelUtil.readNullableString(in);
        int stationSize = in.readInt();
        for (int i = 0; i < stationSize; i++) {
            Station station = in.readParcelable(Station.class.getClassLoader());
            stations.add(station);
        }
        int markSize = in.readInt();
        for (int i = 0; i < markSize; i++) {
            LandMark mark = in.readParcelable(LandMark.class.getClassLoader());
            landMarks.add(mark);
        }

    }

    /**
     * Returns the station's signature, not its name; an index outside the list gives "".
     */
    public String getStationName(int i) {
        if (i >= 0 && i < stations.size()) {
            return buildSignature(stations.get(i).stationName, getCity());
        } else {
            return "";
        }
    }

    /**
     * Hashes "2" + city + stationName, so city X and name Y give md5Hex("2XY"); a null city is
     * appended as the text "null".
     */
    public static String buildSignature(String stationName, String city) {
        StringBuilder sb = new StringBuilder();
        sb.append(2);
        sb.append(city);
        sb.append(stationName);
        TraceLogger.debug(sb.toString());
        return AppUtils.md5Hex(sb.toString());
    }

    /**
     * No bounds check, so a bad index throws IndexOutOfBoundsException.
     */
    public String getStationNameAt(int i) {
        return stations.get(i).stationName;
    }

    /**
     * Keeps the text before the first "(" of each node name, removes duplicates in first-seen
     * order and joins them with commas: "1路(A)", "1路(B)" and "2路(C)" give "1路,2路". A name without
     * "(" makes substring throw.
     */
    public String getLineNames(int position) {

        List<String> addedNames = new ArrayList<String>();
        StringBuffer sb = new StringBuffer();
        for (LineListNode node : stations.get(position).lineNodes) {
            String stationName = node.stationName.substring(0, node.stationName.indexOf("(", 0));
            if (!addedNames.contains(stationName)) {
                addedNames.add(stationName);
                sb.append(stationName);
                sb.append(",");
            }
        }
        if (sb.length() > 0) {
            // Removes the trailing comma left by the loop; an empty result is left as is.
            sb.deleteCharAt(sb.length() - 1);
        }
        return sb.toString();

    }

    /**
     * Builds a one-station document whose count is always 1; several element names differ from the
     * fields they carry (statPinyin holds lineSummary, startTime holds lineName), and parseXml
     * depends on that mapping.
     */
    public String toXml(int i) {
        StringBuilder sb = new StringBuilder();
        sb.append("<?xml version=\"1.0\" encoding=\"utf-8\" ?>");
        sb.append("<TransferJ>");
        sb.append("<city>").append(StringUtils.escapeXml(getCity())).append("</city>");
        sb.append("<queryWord>").append(StringUtils.escapeXml(queryWord)).append("</queryWord>");
        sb.append("<count>").append(1).append("</count>");
        sb.append("<xy>").append(StringUtils.escapeXml(xy)).append("</xy>");
        sb.append("<dist>").append(StringUtils.escapeXml(dist)).append("</dist>");
        sb.append("<stat>");
        Station s = stations.get(i);
        sb.append("<statName>").append(StringUtils.escapeXml(s.stationName)).append("</statName>");
        sb.append("<statXY>").append(StringUtils.escapeXml(s.location)).append("</statXY>");
        sb.append("<statPinyin>").append(StringUtils.escapeXml(s.lineSummary)).append("</statPinyin>");
        sb.append("<statType>").append(s.getType()).append("</statType>");
        for (int j = 0; j < s.lineNodes.size(); j++) {
            LineListNode node = s.lineNodes.get(j);
            sb.append("<bus>");
            sb.append("<busName>").append(StringUtils.escapeXml(node.stationName)).append("</busName>");
            sb.append("<lineId>").append(StringUtils.escapeXml(node.remark)).append("</lineId>");
            sb.append("<partStatNames>").append(StringUtils.escapeXml(node.stationsUp)).append("</partStatNames>");
            sb.append("<statNo>").append(StringUtils.escapeXml(node.lineType)).append("</statNo>");
            sb.append("<lineId2>").append(StringUtils.escapeXml(node.endStation)).append("</lineId2>");

            sb.append("<partStatNames2>").append(StringUtils.escapeXml(node.stationsDown)).append("</partStatNames2>");
            sb.append("<statNo2>").append(StringUtils.escapeXml(node.stopIndex)).append("</statNo2>");

            sb.append("<startTime>").append(StringUtils.escapeXml(node.lineName)).append("</startTime>");
            sb.append("<endTime>").append(StringUtils.escapeXml(node.lineId)).append("</endTime>");
            sb.append("</bus>");
        }
        sb.append("</stat>");
        sb.append("</TransferJ>");
        return sb.toString();
    }

    public static StationList parseXml(String xml) {
        StationList list = null;
        try {
            StationSearchResult result = (StationSearchResult) new StationSearchParser()
                    .parse(TransferListParser.createXmlPullParser(new ByteArrayInputStream(xml.getBytes())));
            AppLog.verbose("StationData", "complete");
            list = result.list;
        } catch (Exception e) {
            AppLog.verbose("StationData", e.toString());
            list = null;
        }
        return list;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order must mirror the Parcel constructor; subwayStations is not part of this form.
        dest.writeInt(resultCount);
        ParcelUtil.writeNullableString(dest, getCity());
        ParcelUtil.writeNullableString(dest, queryWord);
        dest.writeInt(queryType);
        ParcelUtil.writeNullableString(dest, xy);
        ParcelUtil.writeNullableString(dest, dist);
        dest.writeInt(stations.size());
        for (int i = 0; i < stations.size(); i++) {
            dest.writeParcelable(stations.get(i), flags);
        }
        dest.writeInt(landMarks.size());
        for (int i = 0; i < landMarks.size(); i++) {
            dest.writeParcelable(landMarks.get(i), flags);
        }
    }

    public static final Parcelable.Creator<StationList> CREATOR = new StationListCreator();

    /**
     * Parcel order is name, lng, lat, distance, then description.
     */
    public static class LandMark extends StationAbstract implements Parcelable, ResultType {

        /** 地标名称 */
        public String name;
        public String lng;
        public String lat;
        public float distance;
        public String description;

        LandMark(Parcel in) {
            super();
            name = ParcelUtil.readNullableString(in);
            lng = ParcelUtil.readNullableString(in);
            lat = ParcelUtil.readNullableString(in);
            distance = in.readFloat();
            description = ParcelUtil.readNullableString(in);
        }

        public LandMark() {
            super();
        }

        /**
         * Fills fields only when hasNamedStation accepts the input; the star segment is split on
         * commas and lng/lat are set only when it yields at least two parts, otherwise they stay
         * null.
         */
        public LandMark(String field) {
            super();
            if (LineNameUtils.hasNamedStation(field)) {
                name = LineNameUtils.stripBraceSuffix(field);
                String coor = LineNameUtils.getStarSegment(field);
                String[] coors = coor.split(",");
                if (coors.length > 1) {
                    lng = coors[0];
                    lat = coors[1];
                }
                description = LineNameUtils.getHashSegment(field);
            }

        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            ParcelUtil.writeNullableString(dest, name);
            ParcelUtil.writeNullableString(dest, lng);
            ParcelUtil.writeNullableString(dest, lat);
            dest.writeFloat(distance);
            ParcelUtil.writeNullableString(dest, description);

        }

        public static final Parcelable.Creator<LandMark> CREATOR = new LandMarkCreator();

    }

    public String getCity() {
        // An empty city counts as unset, just like null.
        return TextUtils.isEmpty(city) ? AbbusApplication.getInstance().getFavoriteManager().getCity() : city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    /**
     * Parcel order is name, xy, pinyin, node count, then each BusNode.
     */
    public static class Subway extends StationAbstract {

        private String name;
        private String xy;
        private String pinyin;

        private List<BusNode> busNodes = new ArrayList<Subway.BusNode>();

        public Subway() {
            super();
        }

        Subway(Parcel in) {
            super();
            name = ParcelUtil.readNullableString(in);
            xy = ParcelUtil.readNullableString(in);
            pinyin = ParcelUtil.readNullableString(in);
            int size = in.readInt();
            for (int i = 0; i < size; i++) {
                BusNode node = in.readParcelable(BusNode.class.getClassLoader());
                busNodes.add(node);
            }

        }

        public int getNodeCount() {
            return busNodes.size();
        }

        /**
         * Parcel order is busName, then lineId.
         */
        public static class BusNode implements Parcelable, ResultType {

            private String busName;
            private String lineId;

            public BusNode() {
                super();
            }

            BusNode(Parcel in) {
                busName = ParcelUtil.readNullableString(in);
                lineId = ParcelUtil.readNullableString(in);
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                ParcelUtil.writeNullableString(dest, busName);
                ParcelUtil.writeNullableString(dest, lineId);
            }

            public static final Parcelable.Creator<Subway.BusNode> CREATOR = new BusNodeCreator();

        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            ParcelUtil.writeNullableString(dest, name);
            ParcelUtil.writeNullableString(dest, xy);
            ParcelUtil.writeNullableString(dest, pinyin);
            dest.writeInt(getNodeCount());
            for (int i = 0; i < getNodeCount(); i++) {
                dest.writeParcelable(busNodes.get(i), flags);
            }
        }

        public static final Parcelable.Creator<Subway> CREATOR = new SubwayCreator();

    }
}
