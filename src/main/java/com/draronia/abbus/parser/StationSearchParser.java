/*
 * Parses a station search response into a StationSearchResult. Header tags set the status,
 * message, keyword, counts and distance. Each stat or subway element becomes a Station, and its
 * nested bus elements become LineListNode entries. Each landmark element becomes a
 * StationList.LandMark. Parsing starts on a required start tag and runs to the end of the document
 * or to the break. Nested elements are tracked with depth counters. mode, which defaults to 1,
 * decides how statType values are mapped.
 */
package com.draronia.abbus.parser;

import com.draronia.abbus.station.LineListNode;
import com.draronia.abbus.station.Station;
import com.draronia.abbus.station.StationList;
import com.draronia.abbus.station.StationSearchResult;
import com.draronia.common.parser.XmlParserUtil;
import com.draronia.common.types.ResultType;
import com.draronia.common.util.SafeParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

//解析器解析xml
public class StationSearchParser extends XmlParserUtil {
	/**
	 * Only mode 0 changes behaviour, when statType values are read.
	 */
	private int mode = 1;

	@Override
	public ResultType parseInner(XmlPullParser xpp) throws IOException,
			XmlPullParserException {
		return parseStations(xpp);
	}

	public StationSearchParser() {
	}

	public StationSearchParser(int mode) {
		this.mode = mode;
	}

	public StationSearchResult parseStations(XmlPullParser parser)
			throws IOException, XmlPullParserException {
		// The parser must start on a start tag; otherwise require throws XmlPullParserException.
		parser.require(XmlPullParser.START_TAG, null, null);
		StationSearchResult result = new StationSearchResult();
		while (parser.next() != XmlPullParser.END_DOCUMENT) {
			if (parser.getEventType() == XmlPullParser.START_TAG) {
				String name = parser.getName();
				if ("status".equals(name)) {
					try {
						// A non-numeric status is swallowed and leaves the code unchanged.
						result.result.setCode(Integer.valueOf(parser.nextText()));
					} catch (Exception e) {
					}
				} else if ("info".equals(name)) {
					result.result.setMessage(parser.nextText());
				} else if ("queryWord".equals(name)) {
					result.keyword = parser.nextText();
				} else if ("".equals(name)) {
					// this tag ends parsing
					break;
				} else if ("subwayListCount".equals(name)) { // 线路结果
					try {
						result.list.resultCount = Integer.parseInt(parser.nextText());
						// A negative count is clamped to 0. A parse failure leaves the previous
						// value in place.
						if (result.list.resultCount < 0) result.list.resultCount = 0;
					} catch (Exception e) {
					}
				} else if ("count".equals(name)) { // 站台结果
					try {
						result.list.queryType = Integer.parseInt(parser.nextText());
						if (result.list.queryType < 0) result.list.queryType = 0;
					} catch (Exception e) {
					}
				} else if ("".equals(name)) { // 查询中心xy
					result.list.xy = parser.nextText();
				} else if ("dist".equals(name)) {
					result.list.dist = parser.nextText();
				} else if ("stat".equals(name) || "subway".equals(name)) {
					// subway sets type 1 up front; a later statType or isSubway child overwrites
					// it.
					Station station = new Station();
					if ("subway".equals(name)) {
						station.setType(1);
					}
					// Only end tags decrement start. Text children are read with nextText, which
					// stops on the child's end tag, and the next call to next moves past it
					// uncounted. So only the station's own end tag takes start from 1 to 0. A bus
					// child consumes its own end tag in the inner loop.
					int start = 1;
					while (start > 0) {
						int eventType = parser.next();
						if (eventType == XmlPullParser.END_TAG) {
							start--;
						} else if (eventType == XmlPullParser.START_TAG) {
							name = parser.getName();
							if ("statName".equals(name)) {
								station.stationName = parser.nextText();
							} else if ("statXY".equals(name)) {
								station.location = parser.nextText();
							} else if ("statDist".equals(name)) {
								station.stationId = parser.nextText();
							} else if ("statPinyin".equals(name)) {
								StringBuffer pinyin = new StringBuffer(parser
										.nextText());
								// Only one leading space is removed: two leading spaces before the
								// name leave one.
								if (pinyin.toString().startsWith(" ")) {
									pinyin.deleteCharAt(0);
								}
								station.lineSummary = pinyin.toString();
							} else if ("statType".equals(name)) {
								try {
									int type = Integer.valueOf(parser.nextText());
									// Mode 0 swaps 0 and 1 and maps any other value to 0; for
									// example, 2 becomes 0. Other modes keep the value as read.
									if (mode == 0) {
										if (type == 0)
											type = 1;
										else if (1 == type)
											type = 0;
										else
											type = 0;
									}
									station.setType(type);
								} catch (Exception e) {
								}
							} else if ("isSubway".equals(name)) {
								try {
									// Uses 2 as the fallback argument to parseInt.
									station.setType(parseInt(parser.nextText(), 2));
								} catch (Exception e) {
								}
							} else if ("bus".equals(name)) {
								LineListNode node = new LineListNode();
								station.lineNodes.add(node);
								// start2 counts open elements inside bus, including the end tags
								// that nextText lands on. For example, bus, busName, end busName,
								// end bus goes 1, 2, 1, 0, and that consumes bus's end tag.
								int start2 = 1;
								while (start2 > 0
										&& parser.next() != XmlPullParser.END_DOCUMENT) {
									if (parser.getEventType() == XmlPullParser.START_TAG) {
										start2++;
										name = parser.getName();
										if ("busName".equals(name)) {
											node.stationName = parser.nextText();
										} else if ("busName2".equals(name)) {
											node.directionName = parser.nextText();
										} else if ("lineId".equals(name)) {
											node.remark = parser.nextText();
										} else if ("statNo".equals(name)) {
											node.lineType = parseInt(parser.nextText(),
													0);
										} else if ("lineId2".equals(name)) {
											node.endStation = parser.nextText();
										} else if ("statNo2".equals(name)) {
											node.stopIndex = parseInt(parser.nextText(),
													0);
										} else if ("type".equals(name)) {
											node.setStatus(parseInt(parser.nextText(),
													0));
										} else if ("partStatNames".equals(name)) {
											node.stationsUp = parser.nextText();
										} else if ("partStatNames2".equals(name)) {
											node.stationsDown = parser.nextText();
										} else if ("startTime".equals(name)) {
											node.lineName = parser.nextText();
										} else if ("endTime".equals(name)) {
											node.lineId = parser.nextText();
										}
									}
									if (parser.getEventType() == XmlPullParser.END_TAG) {
										start2--;
									}
								}
							} else {
								// Skips unknown children by reading their text. nextText throws if
								// such a child has its own sub-elements.
								parser.nextText();
							}
						}
					}
					result.list.stations.add(station);
				} else if ("landmark".equals(name)) {
					StationList.LandMark landMark = new StationList.LandMark();
					int start2 = 1;
					// Same depth rule as the station loop: the landmark's own end tag takes start2
					// to 0.
					while (start2 > 0) {
						int t = parser.next();
						if (t == XmlPullParser.END_TAG) {
							start2--;
						} else if (t == XmlPullParser.START_TAG) {
							name = parser.getName();
							if ("name".equals(name)) {
								landMark.name = parser.nextText();
							} else if ("mapx".equals(name)){
								landMark.lng = parser.nextText();
							} else if ("mapy".equals(name)){
								landMark.lat = parser.nextText();
							} else if("detail".equals(name)){
								landMark.description = parser.nextText();
							} else if("distance".equals(name)){
								landMark.distance = SafeParser.parseFloat(parser.nextText());
							} else{
								parser.nextText();
							}
						}
					}
					// A landmark is added even if none of its fields were found.
					result.list.landMarks.add(landMark);
				}
			}
		}
		return result;
	}
}
