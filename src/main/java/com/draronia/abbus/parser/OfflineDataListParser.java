/*
 * Builds an OfflineDataList by mapping each data element's name to an OfflineData entry. While it
 * parses, it also builds a "name:size;" summary string of every entry and prints it to standard
 * output once the document ends.
 */
package com.draronia.abbus.parser;

import com.draronia.abbus.offlinedata.OfflineData;
import com.draronia.abbus.offlinedata.OfflineDataList;
import com.draronia.common.parser.XmlParserUtil;
import com.draronia.common.types.ResultType;
import com.draronia.common.util.DateUtil;
import com.draronia.common.util.SafeParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class OfflineDataListParser extends XmlParserUtil {

	@Override
	protected ResultType parseInner(XmlPullParser xmlPullParser)
			throws IOException, XmlPullParserException {
		return parseOfflineDataList(xmlPullParser);
	}

	protected OfflineDataList parseOfflineDataList(
			XmlPullParser xmlPullParser) throws IOException,
			XmlPullParserException {
		OfflineDataList offlineDataList = new OfflineDataList();

		int endTag = XmlPullParser.END_DOCUMENT;
		int v = 0;
		// Gathers one "city:size;" pair per data element, in document order. It is used only for
		// the printout at the end.
		StringBuilder sb = new StringBuilder();
		while ((v = xmlPullParser.next()) != endTag) {
			if (xmlPullParser.getEventType() == XmlPullParser.START_TAG
					&& "data".equals(xmlPullParser.getName())) {
				// Each entry starts from constructor defaults, so any field whose tag is absent
				// keeps those values.
				OfflineData data = new OfflineData("", "", "", 0l);
				int i = 1;
				while (i > 0 && (v = xmlPullParser.next()) != endTag) {
					if (xmlPullParser.getEventType() == XmlPullParser.START_TAG) {
						i++;
						String name = xmlPullParser.getName();
						if ("city".equals(name)) {
							data.name = xmlPullParser.nextText();
							sb.append(data.name);
							sb.append(":");
						} else if ("url".equals(name)) {
							// Any exception while reading the url text leaves tempPath as an empty
							// string instead of aborting the parse.
							try {
								data.tempPath = xmlPullParser.nextText();
							} catch (Exception e) {
								data.tempPath = "";
							}
						} else if ("size".equals(name)) {
							// The size text is parsed as a long through SafeParser.parseLong and
							// then appended to the summary.
							data.size = SafeParser.parseLong(xmlPullParser
									.nextText());
							sb.append(data.size);
							sb.append(";");
						} else if ("md5".equals(name)) {
							data.extra = xmlPullParser.nextText();
						} else if ("updateDate".equals(name)) {
							// updateDate is parsed with the pattern yyyy-MM-dd, and the resulting
							// time is stored in downloadSpeed.
							data.downloadSpeed = DateUtil.parseTime(
									xmlPullParser.nextText(), "yyyy-MM-dd");
						}
					}
					if (xmlPullParser.getEventType() == XmlPullParser.END_TAG) {
						i--;
					}
				}
				// Entries are keyed by name, so a later data element with the same city replaces
				// an earlier one. Entries without a city element all share the name given at
				// construction as their key.
				offlineDataList.offlineDataMap.put(data.name, data);
			}
		}
		System.out.println("sb = " + sb.toString());
		return offlineDataList;
	}

}
