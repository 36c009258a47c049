/*
 * Parses a survey reply into a SurveyResult, reading status into code, info into source, and score
 * and coin as integers, then returns the result or throws. Each number goes through
 * SafeParser.parseIntOrDefault with default 0, so a missing or malformed value reads as 0.
 */
package com.draronia.abbus.parser;

import com.draronia.abbus.more.SurveyResult;
import com.draronia.common.exception.ResponseException;
import com.draronia.common.parser.XmlParserUtil;
import com.draronia.common.types.ResultType;
import com.draronia.common.util.SafeParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class SurveyParser extends XmlParserUtil {

    @Override
    protected ResultType parseInner(XmlPullParser parser)
            throws ResponseException, IOException, XmlPullParserException {
        return parseSurvey(parser);
    }

    protected SurveyResult parseSurvey(XmlPullParser parser) throws ResponseException,
            IOException, XmlPullParserException {
        SurveyResult mSurveyResult = new SurveyResult();
        // Every start tag in the document is checked, so these four elements are picked up at any
        // depth, and a repeated element overwrites the earlier value.
        while (parser.next() != XmlPullParser.END_DOCUMENT) {
            if (parser.getEventType() == XmlPullParser.START_TAG) {
                String name = parser.getName();
                if ("status".equals(name)) {
                    mSurveyResult.code = SafeParser.parseIntOrDefault(parser.nextText(),
                            0);
                } else if ("info".equals(name)) {
                    mSurveyResult.source = parser.nextText();
                } else if ("score".equals(name)) {
                    mSurveyResult.score = SafeParser.parseIntOrDefault(parser.nextText(),
                            0);
                } else if ("coin".equals(name)) {
                    mSurveyResult.coin = SafeParser.parseIntOrDefault(parser.nextText(),
                            0);
                }
            }
        }
        if (mSurveyResult.code == 200 || mSurveyResult.code == 0) {
            return mSurveyResult;
        } else {
            // The thrown exception carries only the info text held in source; unlike the
            // status-based parsers beside it, no code is set on it.
            throw new ResponseException(mSurveyResult.source);
        }
    }

}
