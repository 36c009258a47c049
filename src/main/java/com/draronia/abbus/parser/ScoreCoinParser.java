/*
 * Reads a score-coin reply into a GetScoreCoinResult, copying status and info onto it and passing
 * the coin text to setCoin.
 */
package com.draronia.abbus.parser;

import com.draronia.abbus.self.GetScoreCoinResult;
import com.draronia.common.exception.ApiException;
import com.draronia.common.parser.XmlParserUtil;
import com.draronia.common.types.ResultType;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ScoreCoinParser extends XmlParserUtil {

    @Override
    protected ResultType parseInner(XmlPullParser parser) throws ApiException, IOException,
            XmlPullParserException {
        return parseScoreCoin(parser);
    }

    protected GetScoreCoinResult parseScoreCoin(XmlPullParser parser) throws ApiException, IOException,
            XmlPullParserException {
        GetScoreCoinResult result = new GetScoreCoinResult();
        int status = 0;
        String info = null;
        // Tags are matched at any depth in one flat pass, and a repeated tag overwrites the
        // earlier value.
        while (parser.next() != XmlPullParser.END_DOCUMENT) {
            if (parser.getEventType() != XmlPullParser.START_TAG)
                continue;
            String name = parser.getName();

            // A status that is not a number becomes the 0 passed as default.
            if ("status".equals(name)) {
                status = parseInt(parser.nextText(), 0);
                result.status = status;

            } else if ("info".equals(name)) {
                info = parser.nextText();
                result.info = info;
            } else if ("coin".equals(name)) {
                result.setCoin(parser.nextText());
            }

        }
        // Only status 500 throws. Every other status, including errors such as 404, is returned on
        // the result for the caller to check.
        if (status == 500) {
            throw new ApiException(info);
        }
        return result;
    }

}
