/*
 * Collects nearby bus line records into a NearbyLineDataList. The parser scans the whole document,
 * and each bus element becomes one NearbyLineData. Its children are read under a depth counter and
 * the record is appended after the bus end tag.
 */
package com.draronia.abbus.parser;

import com.draronia.abbus.communityreport.NearbyLineData;
import com.draronia.abbus.communityreport.NearbyLineDataList;
import com.draronia.common.parser.XmlParserUtil;
import com.draronia.common.types.ResultType;
import com.draronia.common.util.SafeParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class NearbyLineDataListParser extends XmlParserUtil {

	@Override
	protected ResultType parseInner(XmlPullParser xmlPullParser)
			throws IOException, XmlPullParserException {
		return parseNearbyLineList(xmlPullParser);
	}

	protected NearbyLineDataList parseNearbyLineList(
			XmlPullParser xmlPullParser) throws IOException,
			XmlPullParserException {
		NearbyLineDataList nearbyLineList = new NearbyLineDataList();

		int endTag = XmlPullParser.END_DOCUMENT;
		int v = 0;

		while ((v = xmlPullParser.next()) != endTag) {
			// Only a bus start tag opens a record; any other element outside a bus is skipped.
			if (xmlPullParser.getEventType() == XmlPullParser.START_TAG
					&& "bus".equals(xmlPullParser.getName())) {
				NearbyLineData bus = new NearbyLineData();
				// i counts open elements inside the bus, starting at 1 for bus itself. A leaf
				// child raises and lowers it in the same pass because nextText stops on the
				// child's end tag.
				int i = 1;
				while (i > 0 && (v = xmlPullParser.next()) != endTag) {
					if (xmlPullParser.getEventType() == XmlPullParser.START_TAG) {
						i++;
						String name = xmlPullParser.getName();
						if ("busName".equals(name)) {
							// Mapping is fixed by tag: busName goes to lineName, lineId to
							// endStation, statName to startStation and partStatNames to lineCode.
							bus.lineName = xmlPullParser.nextText();
						} else if ("lineId".equals(name)) {
							bus.endStation = xmlPullParser.nextText();
						} else if ("statName".equals(name)) {
							bus.startStation = xmlPullParser.nextText();
						} else if ("statNo".equals(name)) {
							// Numeric tags default to 0 on unreadable text. statNo sets lineType,
							// isFirst sets status, answerCount sets rank and askCount sets
							// position.
							int value = SafeParser.parseIntOrDefault(
									xmlPullParser.nextText(), 0);
							bus.lineType = value;
						} else if ("partStatNames".equals(name)) {
							bus.lineCode = xmlPullParser.nextText();
						} else if ("isFirst".equals(name)) {
							int value = SafeParser.parseIntOrDefault(
									xmlPullParser.nextText(), 0);
							bus.status = value;
						} else if ("answerCount".equals(name)) {
							int value = SafeParser.parseIntOrDefault(
									xmlPullParser.nextText(), 0);
							bus.setRank(value);
						} else if ("askCount".equals(name)) {
							int value = SafeParser.parseIntOrDefault(
									xmlPullParser.nextText(), 0);
							bus.setPosition(value);
						} else if ("nextStatNames".equals(name)) {
							// The remaining tags are kept as strings through setters:
							// nextStatNames sets direction, lastStatName sets the next station,
							// statDist sets the terminal and leftStatNames sets the remark.
							bus.setDirection(xmlPullParser.nextText());
						} else if ("lastStatName".equals(name)) {
							bus.setNextStation(xmlPullParser.nextText());
						} else if ("statDist".equals(name)) {
							bus.setTerminal(xmlPullParser.nextText());
						} else if ("leftStatNames".equals(name)) {
							bus.setRemark(xmlPullParser.nextText());
						}
					}
					if (xmlPullParser.getEventType() == XmlPullParser.END_TAG) {
						i--;
					}
				}
				// A bus is appended even when none of its children were recognised.
				nearbyLineList.lines.add(bus);
			}
		}

		return nearbyLineList;
	}

}
