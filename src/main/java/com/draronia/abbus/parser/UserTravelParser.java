/*
 * Collects a user's travel records: total is read as an integer, and each travel element becomes a
 * UserTravelResult appended to the list. Within a travel, totalDist goes to tripCount, carbonCap
 * to carbonCount and addtime to date. Floats go through SafeParser.parseFloat, and total through
 * parseIntOrDefault with default 0.
 */
package com.draronia.abbus.parser;

import com.draronia.abbus.greentrip.UserTravelResult;
import com.draronia.abbus.greentrip.UserTravelResultList;
import com.draronia.common.parser.XmlParserUtil;
import com.draronia.common.types.ResultType;
import com.draronia.common.util.SafeParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class UserTravelParser extends XmlParserUtil {

    @Override
    protected ResultType parseInner(XmlPullParser parser)
            throws IOException, XmlPullParserException {
        return parseTravels(parser);
    }

    protected UserTravelResultList parseTravels(XmlPullParser parser)
            throws IOException, XmlPullParserException {
        String tag;
        UserTravelResultList result = new UserTravelResultList();

        while (parser.next() != XmlPullParser.END_DOCUMENT) {
            if (parser.getEventType() == XmlPullParser.START_TAG) {
                tag = parser.getName();
                if ("total".equals(tag)) {
                    result.total = SafeParser.parseIntOrDefault(parser.nextText(),
                            0);
                } else if ("travel".equals(tag)) {
                    UserTravelResult item = new UserTravelResult();
                    // depth of open tags inside the current <travel> element
                    int level = 1;
                    // Each start tag raises level and each end tag lowers it. A recognised child
                    // read by nextText leaves the parser on its own end tag, so both checks fire
                    // in the same pass and cancel out. For example,
                    // <travel><startStation>A</startStation></travel> goes 1, 2, back to 1, and
                    // the closing travel tag brings it to 0.
                    while (level > 0) {
                        int travelType = parser.next();
                        // If the document ends inside a travel, the loop stops here and the partly
                        // filled item is still added.
                        if (travelType == XmlPullParser.END_DOCUMENT) {
                            break;
                        }
                        if (parser.getEventType() == XmlPullParser.START_TAG) {
                            level++;
                            tag = parser.getName();
                            if ("startStation".equals(tag)) {
                                item.startStation = parser.nextText();
                            } else if ("endStation".equals(tag)) {
                                item.endStation = parser.nextText();
                            } else if ("totalDist".equals(tag)) {
                                item.tripCount = SafeParser.parseFloat(parser.nextText());
                            } else if ("carbonCap".equals(tag)) {
                                item.carbonCount = SafeParser.parseFloat(parser.nextText());
                            } else if ("addtime".equals(tag)) {
                                item.date = parser.nextText();
                            }
                        }
                        if (parser.getEventType() == XmlPullParser.END_TAG) {
                            level--;
                        }
                    }
                    result.items.add(item);
                }
            }
        }
        return result;
    }
}
