/*
 * Reads the direct children of the element the parser is positioned on into a
 * JourneyReportShareResult, using nextTag to step from one child to the next. A numeric child
 * whose text is not a valid integer is skipped and leaves its field unchanged.
 */
package com.draronia.abbus.parser;

import com.draronia.abbus.journeyreport.JourneyReportShareResult;
import com.draronia.common.parser.XmlParserUtil;
import com.draronia.common.types.ResultType;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class JourneyReportShareResultParser extends XmlParserUtil {

	@Override
	public ResultType parseInner(XmlPullParser parser) throws IOException,
			XmlPullParserException {
		return parseJourneyReportShareResult(parser);
	}

	public JourneyReportShareResult parseJourneyReportShareResult(XmlPullParser parser)
			throws IOException, XmlPullParserException {
		// The current event must be a start tag; otherwise require throws XmlPullParserException
		// before anything is read.
		parser.require(XmlPullParser.START_TAG, null, null);
		JourneyReportShareResult shareResult = new JourneyReportShareResult();
		// Every branch consumes its child with nextText, so after each child nextTag lands on the
		// next child or on the parent's end tag, which ends the loop; a child with child elements
		// of its own makes nextText throw.
		while (parser.nextTag() == XmlPullParser.START_TAG) {
			String name = parser.getName();
			if ("status".equals(name)) {
				try {
					shareResult.resultCode = Integer.valueOf(parser.nextText());
				} catch (Exception e) {
				}
			} else if ("info".equals(name)) {
				shareResult.shareText = parser.nextText();
			} else if ("coin".equals(name)) {
				try {
					shareResult.sharePlatform = Integer.valueOf(parser.nextText());
				} catch (Exception e) {
				}
			} else if ("score".equals(name)) {
				try {
					shareResult.shareStatus = Integer.valueOf(parser.nextText());
				} catch (Exception e) {
				}
			} else {
				parser.nextText();
			}
		}
		return shareResult;
	}
}
