/*
 * Reads a feedback reply in one flat pass over the whole document and copies the status, info,
 * score, coin, grade and gradeName texts into a single FeedbackResult, which parseInner returns as
 * it is.
 */
package com.draronia.abbus.parser;

import com.draronia.abbus.more.FeedbackResult;
import com.draronia.common.parser.XmlParserUtil;
import com.draronia.common.types.ResultType;
import com.draronia.common.util.SafeParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class FeedbackParser extends XmlParserUtil {

    @Override
    protected ResultType parseInner(XmlPullParser parser) throws IOException,
            XmlPullParserException {
        return parseFeedback(parser);
    }

    /**
     * There is no status check here, so callers must read result.code themselves. Tags match at
     * any depth, a repeated tag overwrites the earlier value, and numbers fall back to the 0
     * passed as default.
     */
    protected FeedbackResult parseFeedback(XmlPullParser parser) throws IOException,
            XmlPullParserException {
        FeedbackResult result = new FeedbackResult();

        while (parser.next() != XmlPullParser.END_DOCUMENT) {
            // Only start tags matter. Text, end tags and unknown elements are passed over, and
            // their children are still visited, since no depth is tracked.
            if (parser.getEventType() != XmlPullParser.START_TAG)
                continue;
            String name = parser.getName();
            if ("status".equals(name)) {
                result.code = SafeParser.parseIntOrDefault(parser.nextText(), 0);
            } else if ("info".equals(name)) {
                result.message = parser.nextText();
            } else if ("score".equals(name)) {
                result.score = SafeParser.parseIntOrDefault(parser.nextText(), 0);
            } else if ("coin".equals(name)) {
                result.coin = SafeParser.parseIntOrDefault(parser.nextText(), 0);
            } else if ("grade".equals(name)) {
                result.reason = parser.nextText();
            } else if ("gradeName".equals(name)) {
                result.remark = parser.nextText();
            }

        }

        // The result is returned even when no tag matched, with all fields as a new FeedbackResult
        // has them.
        return result;
    }

}
