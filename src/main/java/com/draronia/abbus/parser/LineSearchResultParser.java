/*
 * Parses a bus line search response into a LineSearchResult. Status and info go into its result
 * object, and city, count and queryWord into its line list. Every busLine element becomes one
 * LineList.BusLine, appended to lineList.lines in document order. The outer loop scans all events
 * to the end of the document, while each busLine is read by an inner loop that stops at that
 * element's end tag.
 */
package com.draronia.abbus.parser;

import com.draronia.abbus.line.LineList;
import com.draronia.abbus.line.LineSearchResult;
import com.draronia.common.parser.XmlParserUtil;
import com.draronia.common.types.ResultType;
import com.draronia.common.util.SafeParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class LineSearchResultParser extends XmlParserUtil {

	@Override
	public ResultType parseInner(XmlPullParser parser) throws IOException,
			XmlPullParserException {
		return parseLineSearchResult(parser);
	}

	public LineSearchResult parseLineSearchResult(XmlPullParser parser)
			throws IOException, XmlPullParserException {
		// The parser must be on a start tag when this is called, or require throws
		// XmlPullParserException.
		parser.require(XmlPullParser.START_TAG, null, null);
		LineSearchResult lineSearchResult = new LineSearchResult();

		int eventType;
		while ((eventType = parser.next()) != XmlPullParser.END_DOCUMENT) {
			if (eventType == XmlPullParser.START_TAG) {
				String tagName = parser.getName();
				if ("status".equals(tagName)) {
					// A status that Integer.valueOf cannot parse is ignored, and the result code
					// keeps its previous value.
					try {
						lineSearchResult.result.setCode(Integer.valueOf(parser.nextText()));
					} catch (Exception e) {
					}
				} else if ("info".equals(tagName)) {
					lineSearchResult.result.setMessage(parser.nextText());
				} else if ("city".equals(tagName)) {
					lineSearchResult.lineList.city = parser.nextText();
				} else if ("count".equals(tagName)) {
					try {
						lineSearchResult.lineList.count = Integer.parseInt(parser.nextText());
						// Negative counts are clamped, so -3 is stored as 0; text that does not
						// parse leaves count unchanged.
						if (lineSearchResult.lineList.count < 0) {
							lineSearchResult.lineList.count = 0;
						}
					} catch (Exception e) {
					}
				} else if ("queryWord".equals(tagName)) {
					lineSearchResult.lineList.queryWord = parser.nextText();
				} else if ("busLine".equals(tagName)) {
					LineList.BusLine busLine = new LineList.BusLine();
					// level starts at 1 for <busLine> and is only ever lowered. Every child is
					// read with nextText, which also consumes the child's own end tag, so the
					// first end tag this loop sees is </busLine>. Each child must therefore hold
					// text only, because nextText throws on a child that has child elements.
					int level = 1;
					while (level > 0) {
						int event = parser.next();
						if (event == XmlPullParser.END_TAG) {
							--level;
						} else if (event == XmlPullParser.START_TAG) {
							String name = parser.getName();
							if ("busName".equals(name)) {
								busLine.busName = parser.nextText();
							} else if ("abbrBusName".equals(name)) {
								busLine.displayName = parser.nextText();
							} else if ("busPriceInfo".equals(name)) {
								// Fields are filled by the pairs written here rather than by
								// matching names, e.g. busPriceInfo fills lastTime and
								// returnLineName fills firstTime.
								busLine.lastTime = parser.nextText();
							} else if ("busOtherInfo".equals(name)) {
								busLine.stationInfo = parser.nextText();
							} else if ("lineId".equals(name)) {
								busLine.lineId = parser.nextText();
							} else if ("bufInfo".equals(name)) {
								busLine.bufInfo = parser.nextText();
							} else if ("ticketType".equals(name)) {
								busLine.ticketType = parser.nextText();
							} else if ("time".equals(name)) {
								busLine.time = parser.nextText();
							} else if ("expense".equals(name)) {
								busLine.expense = parser.nextText();
							} else if ("statDirection".equals(name)) {
								busLine.setIntervalFlags(parser.nextText());
							} else if ("type".equals(name)) {
								busLine.type = SafeParser.parseIntOrDefault(parser.nextText(), 0);
							} else if ("passDepotName".equals(name)) {
								busLine.setStations(parser.nextText());
							} else if ("ssgj_passDepotNo".equals(name)) {
								busLine.setPassDepotNo(parser.nextText());
							} else if ("passDepotCount".equals(name)) {
								busLine.passDepotCount = SafeParser.parseIntOrDefault(parser.nextText(), 0);
							} else if ("passDepotCoordinate".equals(name)) {
								busLine.setPassDepotCoordinate(parser.nextText());
							} else if ("coordinateList".equals(name)) {
								busLine.coordinateList = parser.nextText();
							} else if ("statPos".equals(name)) {
								busLine.extraInfo = parser.nextText();
							} else if ("passSubwayPos".equals(name)) {
								busLine.passSubwayPos = parser.nextText();
							} else if ("passSubwayStations".equals(name)) {
								busLine.passSubwayStations = parser.nextText();
							} else if ("startTime".equals(name)) {
								busLine.startTime = parser.nextText();
							} else if ("endTime".equals(name)) {
								busLine.endTime = parser.nextText();
							} else if ("lineLen".equals(name)) {
								busLine.setDistance(parser.nextText());
							} else if ("returnLineName".equals(name)) {
								busLine.firstTime = parser.nextText();
							} else if ("isSsgj".equals(name)) {
								// A missing or non-numeric value leaves specialFlag at its default.
								try {
									busLine.specialFlag = Integer.parseInt(parser.nextText());
								} catch (Exception e) {
								}
							} 
							else {
								// Unknown children are still consumed, so their end tags cannot
								// lower level and end the busLine early.
								parser.nextText();
							}
						}
					}
					lineSearchResult.lineList.lines.add(busLine);
				}
			}
		}
		
		return lineSearchResult;
	}
}
