/*
 * Pulls the tid value out of a journey report response into a JourneyReportId, reading every start
 * tag in the document and raising ApiException when the status is neither 200 nor 0.
 */
package com.draronia.abbus.parser;

import com.draronia.abbus.journeyreport.JourneyReportId;
import com.draronia.common.exception.ApiException;
import com.draronia.common.parser.XmlParserUtil;
import com.draronia.common.types.ResultType;
import com.draronia.common.util.SafeParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class JourneyReportIdParser extends XmlParserUtil {

	@Override
	protected ResultType parseInner(XmlPullParser parser)
			throws ApiException, IOException, XmlPullParserException {
		return parseJourneyReportId(parser);
	}

	protected JourneyReportId parseJourneyReportId(XmlPullParser parser)
			throws ApiException, IOException, XmlPullParserException {
		JourneyReportId journeyReportId = new JourneyReportId();

		// Stays null when no info tag is present, so a failing status then throws an ApiException
		// with a null message.
		String message = null;
		int status = 0;
		int eventType;
		while ((eventType = parser.next()) != XmlPullParser.END_DOCUMENT) {
			if (eventType == XmlPullParser.START_TAG) {
				String tagName = parser.getName();
				if ("status".equals(tagName)) {
					status = SafeParser.parseIntOrDefault(parser.nextText(), 0);
				} else if ("info".equals(tagName)) {
					message = parser.nextText();
				} else if ("tid".equals(tagName)) {
					// If several tid tags appear, the last one read wins, because each assignment
					// replaces the previous value.
					journeyReportId.journeyId = parser.nextText();
				}
			}
		}

		if (status != 200 && status != 0 ) {
			// 其他错误
			throw new ApiException(message);
		}

		return journeyReportId;
	}

}
