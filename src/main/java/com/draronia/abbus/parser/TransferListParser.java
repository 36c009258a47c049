/*
 * Turns a transfer-route XML reply into a TransferListResult. Top-level elements fill the
 * TransferList header. Each busCluster is read by parseBusCluster, which reads its segment
 * children through parseBusSegment, which in turn reads each bus through parseBus. Each nested
 * reader loops until the end tag bearing its own element name, or the end of the document, so its
 * caller resumes with the next sibling. The constructor's from and to seed the start and end
 * addresses, which the reply may overwrite. Direction codes in clusters and segments are turned
 * into labels by directionName.
 */
package com.draronia.abbus.parser;

import com.draronia.abbus.transfer.TransferList;
import com.draronia.abbus.transfer.TransferListResult;
import com.draronia.common.parser.XmlParserUtil;
import com.draronia.common.types.ResultType;
import com.draronia.common.util.SafeParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class TransferListParser extends XmlParserUtil {

    private int cityId;
    /**
     * These are the default start and end addresses used when the reply names none; the
     * constructor sets them once.
     */
    private String from;
    private String to;

    @Override
    public ResultType parseInner(XmlPullParser parser)
            throws IOException, XmlPullParserException {
        return parseTransfers(parser);
    }

    public TransferListParser(String from, String to, int cityId) {
        this.cityId = cityId;
        this.from = from;
        this.to = to;
    }

    public TransferListResult parseTransfers(XmlPullParser parser)
            throws IOException, XmlPullParserException {
        // The parser has to be on a start tag, or require throws XmlPullParserException before any
        // body is read.
        parser.require(XmlPullParser.START_TAG, null, null);
        return parseTransferBody(parser);
    }

    private TransferListResult parseTransferBody(XmlPullParser parser)
            throws IOException, XmlPullParserException {
        TransferListResult result = new TransferListResult();;
        int eventType;
        String tag;
        // Seeding before the loop lets from, to, startAddr and endAddr elements override these
        // values, and whichever of them comes last in the reply wins.
        result.transferList.startAddr = from;
        result.transferList.endAddr = to;
        while (true) {
            eventType = parser.next();

            if (eventType == XmlPullParser.END_DOCUMENT) {
                break;
            }
            if (eventType != XmlPullParser.START_TAG) {
                continue;
            }

            tag = parser.getName();

            if ("status".equals(tag)) {
                // Non-numeric status text is swallowed, leaving the status code at whatever
                // TransferListResult starts with.
                try {
                    result.status.setCode(Integer.valueOf(parser.nextText()));
                } catch (Exception e) {
                }
            } else if ("count".equals(tag)) {
                try {
                    // Negative counts clamp to 0, so "-3" becomes 0; text that fails to parse
                    // leaves count unchanged.
                    result.transferList.count = Integer.parseInt(parser.nextText());
                    if (result.transferList.count < 0)
                        result.transferList.count = 0;
                } catch (Exception e) {
                }
            } else if ("city".equals(tag)) {
                result.transferList.city = parser.nextText();;
            } else if ("from".equals(tag)) {
                result.transferList.startAddr = parser.nextText();
            } else if ("to".equals(tag)) {
                result.transferList.endAddr = parser.nextText();
            } else if ("startAddr".equals(tag)) {
                result.transferList.startAddr = parser.nextText();
            } else if ("endAddr".equals(tag)) {
                result.transferList.endAddr = parser.nextText();
            } else if ("startxy".equals(tag)) {
                // startxy and endxy pass through the inherited parseText instead of being stored
                // raw.
                result.transferList.startXy = parseText(parser.nextText());
            } else if ("endxy".equals(tag)) {
                result.transferList.endXy = parseText(parser.nextText());
            } else if ("taxiDist".equals(tag)) {
                // The taxi and timestamp values are kept as text in the generic extra, remark and
                // note fields.
                result.transferList.extra = parser.nextText();
            } else if ("taxiCost".equals(tag)) {
                result.transferList.remark = parser.nextText();
            } else if ("currTimestamp".equals(tag)) {
                result.transferList.note = parser.nextText();
            } else if ("busCluster".equals(tag)) {
                // parseBusCluster returns after the busCluster end tag, so this loop resumes with
                // the element after it, and clusters are appended in document order.
                result.transferList.clusters.add(parseBusCluster(parser));
            }
        }
        return result;
    }

    /**
     * Reads one busCluster. Several tags land in fields of other names, for example tagExpress
     * into transferCount and tagFootdist into rideTime. Integers and prices fall back to 0 when
     * missing or malformed. isSubway and rankSequence are matched but never read.
     */
    private TransferList.BusClusterData parseBusCluster(XmlPullParser parser)
            throws IOException, XmlPullParserException {
        TransferList.BusClusterData cluster = new TransferList.BusClusterData();
        int eventType;
        String tag;
        while (true) {
            eventType = parser.next();

            if (eventType == XmlPullParser.END_DOCUMENT) {
                break;
            }

            // Matching the end tag by name, instead of counting depth, lets the loop pass over end
            // tags of children it ignores or reads with nextText. Nested segment and bus end tags
            // never reach here, because their own readers consume them.
            if (eventType == XmlPullParser.END_TAG) {
                tag = parser.getName();
                if (tag.equals("busCluster")) {
                    break;
                }
            }

            if (eventType != XmlPullParser.START_TAG) {
                continue;
            }

            tag = parser.getName();

            if ("tagExpress".equals(tag)) {
                cluster.transferCount = parseInt(parser.nextText(), 0);
            } else if ("tagTransfer".equals(tag)) {
                cluster.stationCount = parseInt(parser.nextText(), 0);
            } else if ("tagTime".equals(tag)) {
                cluster.walkTime = parseInt(parser.nextText(), 0);
            } else if ("tagFootdist".equals(tag)) {
                cluster.rideTime = parseInt(parser.nextText(), 0);
            } else if ("clusterState".equals(tag)) {
                cluster.clusterType = parseInt(parser.nextText(), 0);
            } else if ("price".equals(tag)) {
                cluster.price = parseFloat(parser.nextText(), 0);
            } else if ("priceCard".equals(tag)) {
                cluster.priceCard = parseFloat(parser.nextText(), 0);
            } else if ("priceStudent".equals(tag)) {
                cluster.priceStudent = parseFloat(parser.nextText(), 0);
            } else if ("priceNew".equals(tag)) {
                cluster.priceNew = parseFloat(parser.nextText(), 0);
            } else if ("priceDetail".equals(tag)) {
                cluster.priceDetail = parser.nextText();
            } else if ("segment".equals(tag)) {
                cluster.segments.add(parseBusSegment(parser));
            } else if ("footEndLength".equals(tag)) {
                cluster.footEndLength = parseInt(parser.nextText(), 0);
            } else if ("endDirection".equals(tag)) {
                // The numeric direction code is stored as a label via directionName, so a code
                // above 8 becomes the empty string.
                cluster.endDirection = directionName(parseInt(parser.nextText(), 0));
            } else if ("footDist".equals(tag)) {
                cluster.footDist = parseInt(parser.nextText(), 0);
            } else if ("busDist".equals(tag)) {
                cluster.busDist = parseInt(parser.nextText(), 0);
            } else if ("subwayDist".equals(tag)) {
                cluster.subwayDist = parseInt(parser.nextText(), 0);
            } else if ("allDist".equals(tag)) {
                cluster.allDist = parseInt(parser.nextText(), 0);
            } else if ("time".equals(tag)) {
                cluster.time = parser.nextText();
            } else if ("isSubway".equals(tag)) {

            } else if ("rankSequence".equals(tag)) {

            } else if ("sms".equals(tag)) {
                cluster.sms = parser.nextText();
            }
        }
        return cluster;
    }

    /**
     * Reads one segment until its closing tag, collecting each bus child in order. driverLength is
     * matched but not read, so its text and end tag are simply stepped over.
     */
    private TransferList.BusSegmentData parseBusSegment(XmlPullParser parser)
            throws IOException, XmlPullParserException {
        TransferList.BusSegmentData segment = new TransferList.BusSegmentData();
        int eventType;
        String tag;
        while (true) {
            eventType = parser.next();

            if (eventType == XmlPullParser.END_DOCUMENT) {
                break;
            }

            if (eventType == XmlPullParser.END_TAG) {
                tag = parser.getName();
                if (tag.equals("segment")) {
                    break;
                }
            }

            if (eventType != XmlPullParser.START_TAG) {
                continue;
            }

            tag = parser.getName();

            if ("startName".equals(tag)) {
                segment.startName = parser.nextText();
            } else if ("endName".equals(tag)) {
                segment.endName = parser.nextText();
            } else if ("driverLength".equals(tag)) {
            } else if ("footLength".equals(tag)) {
                segment.footLength = parseInt(parser.nextText(), 0);
            } else if ("bus".equals(tag)) {
                segment.buses.add(parseBus(parser));
            } else if ("direction".equals(tag)) {
                segment.direction = directionName(parseInt(parser.nextText(), 0));
            } else if ("startSubwayEntrance".equals(tag)) {
                segment.startSubwayEntrance = parser.nextText();
            } else if ("endSubwayEntrance".equals(tag)) {
                segment.endSubwayEntrance = parser.nextText();
            }

        }
        return segment;
    }

    /**
     * Maps a direction code to its label by indexing the table below, where index 0 is the empty
     * string. Codes above the last index are redirected to 0: for 12, the last index is 8 and 12 >
     * 8, so the result is empty, while code 3 returns the third label.
     */
    private static String directionName(int i) {
        // 1表示正东方向，2表示正西方向，3表示正南方向，4表示正北方向;
        // 5表示东北方向，6表示东南方向，7表示西北方向，8表示西南方向
        String[] str = { "", "正东方向", "正西方向", "正南方向", "正北方向", "东北方向",
                "东南方向", "西北方向", "西南方向" };
        // This is the highest valid position, 8 for the nine-entry table.
        int index = str.length - 1;
        if (i > index) {
            i = 0;
        }
        return str[i];
    }

    /**
     * Reads one bus until its closing tag. isSubway is true only for the value 1. timeState
     * defaults to 1, startPos and endPos to -1 when absent or malformed, and startStatNo goes
     * through SafeParser with default 0.
     */
    private TransferList.Bus parseBus(XmlPullParser parser) throws IOException,
            XmlPullParserException {
        TransferList.Bus result = new TransferList.Bus();
        int eventType;
        String tag;
        while (true) {
            eventType = parser.next();

            if (eventType == XmlPullParser.END_DOCUMENT) {
                break;
            }

            if (eventType == XmlPullParser.END_TAG) {
                tag = parser.getName();
                if (tag.equals("bus")) {
                    break;
                }
            }

            if (eventType != XmlPullParser.START_TAG) {
                continue;
            }

            tag = parser.getName();

            if ("busName".equals(tag)) {
                result.busName = parser.nextText();
            } else if ("startStatXY".equals(tag)) {
                result.startStatXy = parser.nextText();
            } else if ("endStatXY".equals(tag)) {
                result.endStatXy = parser.nextText();
            }

            else if ("busNameDigit".equals(tag)) {
                result.busNameDigit = parser.nextText();
            }

            else if ("isSubway".equals(tag)) {
                result.isSubway = parseInt(parser.nextText(), 0) == 1;
            } else if ("passDepotCount".equals(tag)) {
                result.passDepotCount = parseInt(parser.nextText(), 0);
            } else if ("passDepotName".equals(tag)) {
                result.passDepotName = parser.nextText();
            } else if ("passDepotCoordinate".equals(tag)) {
                result.passDepotCoordinate = parser.nextText();
            } else if ("coordinateList".equals(tag)) {
                // 经过的所有站点坐标信息集合
                result.coordinateList = parser.nextText();
            } else if ("workTime".equals(tag)) {
                result.setWorkTime(parser.nextText());
            } else if ("timeState".equals(tag)) {
                result.status = parseInt(parser.nextText(), 1);
            } else if ("lineId".equals(tag)) {
                // 线路Id
                result.lineId = parser.nextText();
            } else if ("startStatNo".equals(tag)) {
                // 在线路中的开始站点的编号
                result.startStatNo = SafeParser.parseIntOrDefault(parser.nextText(), 0);
            } else if ("startPos".equals(tag)) {
                // 该公交在拼成线路中的开始位置
                result.segmentStart = parseInt(parser.nextText(), -1);
            } else if ("endPos".equals(tag)) {
                // 该公交在拼成线路中的结束位置
                result.segmentEnd = parseInt(parser.nextText(), -1);
            } else {
                // Unknown children are read past with nextText and the result is discarded; this
                // throws if such a child has nested elements.
                tag = parser.nextText();
            }
        }
        return result;
    }
}
