/*
 * Scans an XML reply for status, info and picid elements and returns the picid text in a
 * TextHolder. When the status is neither 200 nor 0, it throws a ResponseException carrying that
 * status code and the info message instead.
 */
package com.draronia.abbus.parser;

import com.draronia.abbus.types.TextHolder;
import com.draronia.common.exception.ResponseException;
import com.draronia.common.parser.XmlParserUtil;
import com.draronia.common.types.ResultType;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class PicIdParser extends XmlParserUtil<ResultType> {

    @Override
    protected ResultType parseInner(XmlPullParser parser)
            throws ResponseException, IOException, XmlPullParserException {
        int eventType;
        // This stays 0 when no status element appears or its text falls back to the default 0, and
        // 0 is accepted as success below.
        int statusCode = 0;
        String info = "请求异常";
        TextHolder record = new TextHolder();
        while (true) {
            eventType = parser.next();

            if (eventType == XmlPullParser.END_DOCUMENT) {
                break;
            }
            if (eventType != XmlPullParser.START_TAG) {
                continue;
            }
            eventType = parser.getEventType();
            if (eventType == XmlPullParser.START_TAG) {
                String tag = parser.getName();
                if ("status".equals(tag)) {
                    statusCode = parseInt(parser.nextText(), 0);
                } else if ("info".equals(tag)) {
                    info = parser.nextText();
                } else if ("picid".equals(tag)) {
                    record.text = parser.nextText();
                }
            }
        }
        if (statusCode == 200 || statusCode == 0) {
            return record;
        }
        // For example, status 500 with info "busy" throws with message busy and code 500; with no
        // info element, the preset default message is used.
        ResponseException e = new ResponseException(info);
        e.code = statusCode;
        throw e;
    }

}
