/*
 * Parses a version-check reply into VersionData, reading product id, version id, upgrade type,
 * url, description, add time, the newversionid flag and title. It returns the data when the state
 * element is 0 or 200. Other states throw a ResponseException with the info text, which stays null
 * if no info element appeared.
 */
package com.draronia.abbus.parser;

import com.draronia.abbus.types.VersionData;
import com.draronia.common.exception.ResponseException;
import com.draronia.common.parser.XmlParserUtil;
import com.draronia.common.types.ResultType;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class VersionParser extends XmlParserUtil {

    @Override
    protected ResultType parseInner(XmlPullParser parser)
            throws ResponseException, IOException, XmlPullParserException {
        return parseVersion(parser);
    }

    protected VersionData parseVersion(XmlPullParser parser) throws ResponseException,
            IOException, XmlPullParserException {
        String tag;
        int statusCode = 0;
        String info = null;
        VersionData version = new VersionData();
        while (parser.next() != XmlPullParser.END_DOCUMENT) {
            if (parser.getEventType() == XmlPullParser.START_TAG) {
                tag = parser.getName();
                if ("state".equals(tag)) {
                    // The reset comes before parsing, so an unparsable state reads as 0 and
                    // therefore succeeds, even if an earlier state element set another value. "
                    // 200 " parses to 200 because of the trim.
                    statusCode = 0;
                    try {
                        statusCode = Integer.valueOf(parser.nextText().trim());
                    } catch (Exception e) {
                    }
                } else if ("info".equals(tag)) {
                    info = parser.nextText();
                } else if ("productid".equals(tag)) {
                    version.productId = parseInt(parser.nextText(), 0);
                } else if ("versionid".equals(tag)) {
                    version.versionId = parser.nextText();
                } else if ("upgradetype".equals(tag)) {
                    version.upgradeType = parser.nextText();
                } else if ("url".equals(tag)) {
                    version.url = parser.nextText();
                } else if ("desc".equals(tag)) {
                    version.desc = parser.nextText();
                } else if ("addtime".equals(tag)) {
                    version.addTime = parser.nextText();
                } else if ("newversionid".equals(tag)) {
                    // newversionid is read as an integer flag, 0 when missing or malformed, not as
                    // a version string.
                    version.updateFlag = parseInt(parser.nextText(), 0);
                } else if ("title".equals(tag)) {
                    version.extra = parser.nextText();
                }
            }
        }
        if (statusCode == 0 || statusCode == 200) {
            return version;
        } else {
            throw new ResponseException(info);
        }
    }
}
