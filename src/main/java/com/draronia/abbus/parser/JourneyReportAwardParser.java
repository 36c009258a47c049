/*
 * Reads a journey report award response into a JourneyReportAward by scanning all start tags in
 * the document. Status and info are held aside and checked once the document is finished, and a
 * status other than 200 or 0 becomes an ApiException instead of a result.
 */
package com.draronia.abbus.parser;

import com.draronia.abbus.journeyreport.JourneyReportAward;
import com.draronia.common.exception.ApiException;
import com.draronia.common.parser.XmlParserUtil;
import com.draronia.common.types.ResultType;
import com.draronia.common.util.SafeParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class JourneyReportAwardParser extends XmlParserUtil {

	@Override
	protected ResultType parseInner(XmlPullParser parser)
			throws ApiException, IOException, XmlPullParserException {
		return parseJourneyReportAward(parser);
	}

	protected JourneyReportAward parseJourneyReportAward(XmlPullParser parser)
			throws ApiException, IOException, XmlPullParserException {
		JourneyReportAward journeyReportAward = new JourneyReportAward();
		// Default error text, used as the exception message when a failing status arrives without
		// an info tag.
		String message = "请求异常";
		int status = 0;
		int eventType;
		while ((eventType = parser.next()) != XmlPullParser.END_DOCUMENT) {
			if (eventType == XmlPullParser.START_TAG) {
				String tagName = parser.getName();
				if ("status".equals(tagName)) {
					status = SafeParser.parseIntOrDefault(parser.nextText(), 0);
				} else if ("info".equals(tagName)) {
					message = parser.nextText();
				} else if ("score".equals(tagName)) {
					journeyReportAward.points = SafeParser.parseIntOrDefault(parser.nextText(), 0);
				} else if ("coin".equals(tagName)) {
					journeyReportAward.level = SafeParser.parseIntOrDefault(parser.nextText(), 0);
				} else if ("grade".equals(tagName)) {
					journeyReportAward.title = parser.nextText();
				} else if ("gradeName".equals(tagName)) {
					journeyReportAward.description = parser.nextText();
				}
			}
		}

		// Both 200 and 0 count as success; 0 also covers a response that never sent a status tag,
		// since status starts at 0.
		if (status != 200 && status != 0) {
			// 其他错误
			throw new ApiException(message);
		}

		return journeyReportAward;
	}

}
