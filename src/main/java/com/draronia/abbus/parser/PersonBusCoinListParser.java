/*
 * Reads a personal bus coin history into a PersonBusCoinList: a total count plus one
 * PersonBusCoinItem for each record element. The document is scanned to its end, and each record's
 * children are read under a depth counter before the item is appended.
 */
package com.draronia.abbus.parser;

import com.draronia.abbus.personalcenter.PersonBusCoinItem;
import com.draronia.abbus.personalcenter.PersonBusCoinList;
import com.draronia.common.parser.XmlParserUtil;
import com.draronia.common.types.ResultType;
import com.draronia.common.util.SafeParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 解析个人公交币记录列表
 */
public class PersonBusCoinListParser extends XmlParserUtil {

	@Override
	protected ResultType parseInner(XmlPullParser xmlPullParser)
			throws IOException, XmlPullParserException {

		return parseCoinList(xmlPullParser);
	}

	protected PersonBusCoinList parseCoinList(
			XmlPullParser xmlPullParser)
			throws IOException, XmlPullParserException {
		PersonBusCoinList coinList = new PersonBusCoinList();
		int event;
		while ((event = xmlPullParser.next()) != XmlPullParser.END_DOCUMENT) {
			if (xmlPullParser.getEventType() == XmlPullParser.START_TAG) {
				String name = xmlPullParser.getName();
				// A total element outside a record sets the count, with 0 for unreadable text. A
				// later one overwrites an earlier one.
				if ("total".equals(name)) {
					int value = SafeParser.parseIntOrDefault(xmlPullParser
							.nextText(), 0);
					coinList.total = value;
				}else if ("record".equals(name)) {
					PersonBusCoinItem coin = new PersonBusCoinItem();
					// i starts at 1 for record. A leaf child adds and removes one in the same
					// pass, so the loop stops right after the record end tag.
					int i = 1;
					while (i > 0 && (event = xmlPullParser.next()) != XmlPullParser.END_DOCUMENT) {
						if (xmlPullParser.getEventType() == XmlPullParser.START_TAG) {
							i++;
							name = xmlPullParser.getName();
							// coin becomes amount and type becomes changeType, both defaulting to
							// 0. remark is copied as is, and time is stored in detail as text.
							if ("coin".equals(name)) {
								int value = SafeParser.parseIntOrDefault(
										xmlPullParser.nextText(), 0);
								coin.amount = value;
							} else if ("type".equals(name)) {
								int value = SafeParser.parseIntOrDefault(
										xmlPullParser.nextText(), 0);
								coin.changeType = value;
							}else if("remark".equals(name)){
								coin.remark = xmlPullParser.nextText();
							}else if("time".equals(name)){
								coin.detail = xmlPullParser.nextText();
							}
						}
						if (xmlPullParser.getEventType() == XmlPullParser.END_TAG) {
							i--;
						}
					}
					// A record is appended even if it had no recognised children.
					coinList.items.add(coin);
				}
			}
		}
		return coinList;
	}

}
