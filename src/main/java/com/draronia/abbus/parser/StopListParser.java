/*
 * Builds a StopList from an XML reply, adding one BusRecord for each lineItem element. The
 * document is scanned to its end, and each lineItem's children are read under a depth counter.
 */
package com.draronia.abbus.parser;

import com.draronia.abbus.types.BusRecord;
import com.draronia.abbus.types.StopList;
import com.draronia.common.parser.XmlParserUtil;
import com.draronia.common.types.ResultType;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 解析各城市的线路名列表
 */
public class StopListParser extends XmlParserUtil {

	@Override
	protected ResultType parseInner(XmlPullParser xmlPullParser) throws IOException,
			XmlPullParserException {
		return parseLineItemList(xmlPullParser);
	}

	protected StopList parseLineItemList(XmlPullParser xmlPullParser) throws IOException,
			XmlPullParserException {
		StopList datalist = new StopList();

		int endTag = XmlPullParser.END_DOCUMENT;
		int v = 0;

		while ((v = xmlPullParser.next()) != endTag) {
			// Only lineItem start tags open a record. i starts at 1 and returns to 0 right after
			// the lineItem end tag.
			if (xmlPullParser.getEventType() == XmlPullParser.START_TAG
					&& "lineItem".equals(xmlPullParser.getName())) {
				BusRecord data = new BusRecord();
				int i = 1;
				while (i > 0 && (v = xmlPullParser.next()) != endTag) {
					if (xmlPullParser.getEventType() == XmlPullParser.START_TAG) {
						i++;
						String name = xmlPullParser.getName();
						if ("city".equals(name)) {
							// city goes to address, lineNames to name and fullNames to key.
							// version becomes status through the base class parseInt, with a
							// fallback of 0.
							data.address = xmlPullParser.nextText();
						} else if ("lineNames".equals(name)) {
							data.name = xmlPullParser.nextText();
						} else if ("version".equals(name)) {
							data.status = this.parseInt(xmlPullParser.nextText(), 0);
						} else if ("fullNames".equals(name)) {
							data.key = xmlPullParser.nextText();
						}
					}
					if (xmlPullParser.getEventType() == XmlPullParser.END_TAG) {
						i--;
					}
				}
				// Every lineItem is added, even one with no recognised children.
				datalist.addItem(data);
			}
		}
		return datalist;
	}
}
