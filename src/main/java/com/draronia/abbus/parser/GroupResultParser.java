/*
 * Scans a whole document for group elements and turns each one into a GroupResult in a
 * GroupResultList. Inside a group, a depth counter follows nested tags until the group's own end
 * tag. Along the way, name, userCount, currRank and detail children are copied into the result.
 * Group elements found anywhere in the document are collected, in document order.
 */
package com.draronia.abbus.parser;

import com.draronia.abbus.greentrip.GroupResult;
import com.draronia.abbus.greentrip.GroupResultList;
import com.draronia.common.parser.XmlParserUtil;
import com.draronia.common.types.ResultType;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class GroupResultParser extends XmlParserUtil {

	@Override
	protected ResultType parseInner(XmlPullParser xpp) throws IOException, XmlPullParserException {
		return parseGroups(xpp);
	}

	protected GroupResultList parseGroups(XmlPullParser parser)
			throws IOException,XmlPullParserException {
		GroupResultList list = new GroupResultList();
		while (parser.next()!=XmlPullParser.END_DOCUMENT) {
			if (parser.getEventType() == XmlPullParser.START_TAG) {
				String name = parser.getName();
				if ("group".equals(name)){
					GroupResult result = new GroupResult();
					// start counts open elements: 1 for the group, plus one for each start tag and
					// minus one for each end tag. nextText leaves the parser on the child's end
					// tag, so that tag is counted in the same pass. For example, in group, name,
					// A, end name, end group, start goes from 1 to 2, then back to 1, then to 0,
					// and the loop exits.
					int start = 1;
					while (start>0 && parser.next() != XmlPullParser.END_DOCUMENT){
						if (parser.getEventType() == XmlPullParser.START_TAG) {
							start++;
							name = parser.getName();
							if ("name".equals(name)){
								result.setName(parser.nextText());
							} else if ("province".equals(name)){
								// province is ignored
							} else if ("userCount".equals(name)){
								// userCount goes to setRankValue and currRank goes to
								// setMemberCount, each with 0 as the fallback argument to
								// parseInt.
								result.setRankValue(parseInt(parser.nextText(), 0));
							} else if ("currRank".equals(name)){
								result.setMemberCount(parseInt(parser.nextText(), 0));
							} else if ("".equals(name)){
								result.setDetail(parser.nextText());
							}
						}
						if (parser.getEventType() == XmlPullParser.END_TAG) {
							start--;
						}
					}
					list.groups.add(result);
				}
			}
		}
		return list;
	}
}
