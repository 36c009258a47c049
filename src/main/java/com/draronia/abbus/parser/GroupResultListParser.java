/*
 * Collects every item element of the response into a GroupResultList, one GroupResult per item in
 * document order. For each item an inner loop tracks nesting depth so it stops exactly at the
 * item's closing tag, and numeric children pass through defaultIfEmpty before being parsed.
 */
package com.draronia.abbus.parser;

import android.text.TextUtils;

import com.draronia.abbus.greentrip.GroupResult;
import com.draronia.abbus.greentrip.GroupResultList;
import com.draronia.common.parser.XmlParserUtil;
import com.draronia.common.types.ResultType;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class GroupResultListParser extends XmlParserUtil {

	@Override
	protected ResultType parseInner(XmlPullParser parser)
			throws IOException, XmlPullParserException {
		return parseGroupResultList(parser);
	}

	protected GroupResultList parseGroupResultList(XmlPullParser parser)
			throws IOException, XmlPullParserException {
		GroupResultList groupList = new GroupResultList();
		while (parser.next() != XmlPullParser.END_DOCUMENT) {
			if (parser.getEventType() == XmlPullParser.START_TAG
					&& "item".equals(parser.getName())) {
				GroupResult group = new GroupResult();
				int level;
				// level counts open elements from <item> down. A text child like <id>7</id> raises
				// it to 2, nextText leaves the parser on </id>, and the end-tag check below lowers
				// it back to 1 in the same pass; </item> then brings it to 0 and ends the loop.
				for (level = 1; level > 0 && parser.next() != XmlPullParser.END_DOCUMENT; ) {
					if (parser.getEventType() == XmlPullParser.START_TAG) {
						level++;
						String name2 = parser.getName();
						if ("id".equals(name2)) {
							group.setGroupId(parser.nextText());
						} else if ("name".equals(name2)) {
							group.setName(parser.nextText());
						} else if ("faceUrl".equals(name2)) {
							group.setLocation(parser.nextText());
						} else if ("currRank".equals(name2)) {
							// Empty text becomes "0", so the count is 0; any other text that is
							// not an integer makes Integer.parseInt throw NumberFormatException
							// out of this method.
							group.setMemberCount(Integer.parseInt(defaultIfEmpty(parser.nextText())));
						} else if ("lastRank".equals(name2)) {
							group.setMemberLimit(Integer.parseInt(defaultIfEmpty(parser.nextText())));
						} else if ("type".equals(name2)) {
							group.setAddress(parser.nextText());
						} else if ("userCount".equals(name2)) {
							group.setRankValue(Integer.parseInt(defaultIfEmpty(parser.nextText())));
						} else if ("carbonCap".equals(name2)) {
							group.setRating(Float.parseFloat(defaultIfEmpty(parser.nextText())));
						}
					}
					if (parser.getEventType() == XmlPullParser.END_TAG) {
						level--;
					}
				}
				groupList.groups.add(group);
			}
		}
		return groupList;
	}

	/**
	 * TextUtils.isEmpty is true for both null and "", so both give "0"; whitespace-only text is
	 * returned unchanged.
	 */
	private String defaultIfEmpty(String str) {
		return TextUtils.isEmpty(str) ? "0" : str;
	}
}
