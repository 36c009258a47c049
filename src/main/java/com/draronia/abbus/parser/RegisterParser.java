/*
 * Parses a registration reply into a UserProfile, storing user_id through setCity and user_name
 * through setDistrict. The profile is returned when the status is 200 or 0; any other status
 * becomes a ResponseException with the info text and that code.
 */
package com.draronia.abbus.parser;

import com.draronia.abbus.types.UserProfile;
import com.draronia.common.exception.ResponseException;
import com.draronia.common.parser.XmlParserUtil;
import com.draronia.common.types.ResultType;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class RegisterParser extends XmlParserUtil<ResultType> {

    @Override
    protected ResultType parseInner(XmlPullParser parser)
            throws ResponseException, IOException, XmlPullParserException {
        int eventType;
        // A missing or unparsable status leaves 0 here, which the check below treats as success.
        int statusCode = 0;
        String info = "注册异常";
        UserProfile result = new UserProfile();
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
                } else if ("user_id".equals(tag)) {
                    result.setCity(parser.nextText());
                } else if ("user_name".equals(tag)) {
                    result.setDistrict(parser.nextText());
                }
            }
        }
        // Status 200 and the default 0 both succeed, so a reply without a status element still
        // returns the profile with whatever fields were seen.
        if (statusCode == 200 || statusCode == 0) {
            return result;
        }
        ResponseException e = new ResponseException(info);
        e.code = statusCode;
        throw e;
    }

}
