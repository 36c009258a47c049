/*
 * Builds a JourneyReportResult from a journey report response by walking every event once and
 * copying each recognised tag into a field, at whatever depth the tag appears. The status text is
 * stored in the result and never checked, so no status value raises an exception here. Medal
 * elements are delegated to parseMedal, which consumes them up to </medal>.
 */
package com.draronia.abbus.parser;

import com.draronia.abbus.journeyreport.JourneyReportResult;
import com.draronia.abbus.personalcenter.Medal;
import com.draronia.common.parser.XmlParserUtil;
import com.draronia.common.types.ResultType;
import com.draronia.common.util.SafeParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class JourneyReportResultParser extends XmlParserUtil {

	@Override
	protected ResultType parseInner(XmlPullParser parser)
			throws IOException, XmlPullParserException {
		return parseJourneyReportResult(parser);
	}

	protected JourneyReportResult parseJourneyReportResult(XmlPullParser parser)
			throws IOException, XmlPullParserException {
		JourneyReportResult journeyReportResult = new JourneyReportResult();

		int eventType;
		while ((eventType = parser.next()) != XmlPullParser.END_DOCUMENT) {
			if (eventType == XmlPullParser.START_TAG) {
				String tagName = parser.getName();
				if ("status".equals(tagName)) {
					// Tags map to fields by the pairs written in this chain rather than by
					// matching names, e.g. status fills distance and score fills stationCount.
					journeyReportResult.distance = SafeParser.parseIntOrDefault(parser.nextText(), 0);
				} else if ("info".equals(tagName)) {
					// The info text is read and discarded.
					parser.nextText();
				} else if ("score".equals(tagName)) {
					journeyReportResult.stationCount = SafeParser.parseIntOrDefault(parser.nextText(), 0);
				} else if ("coin".equals(tagName)) {
					journeyReportResult.duration = SafeParser.parseIntOrDefault(parser.nextText(), 0);
				} else if ("uid".equals(tagName)) {
					journeyReportResult.title = parser.nextText();
				} else if ("grade".equals(tagName)) {
					journeyReportResult.setHeadline(parser.nextText());
				} else if ("gradeName".equals(tagName)) {
					journeyReportResult.setSubline(parser.nextText());
				} else if ("busPercent".equals(tagName)) {
					journeyReportResult.summary = parser.nextText();
				} else if ("helpCnt".equals(tagName)) {
					journeyReportResult.rank = SafeParser.parseIntOrDefault(parser.nextText(), 0);
				} else if ("currRank".equals(tagName)) {
					journeyReportResult.pointsEarned = SafeParser.parseIntOrDefault(parser.nextText(), 0);
				} else if ("lastRank".equals(tagName)) {
					journeyReportResult.level = SafeParser.parseIntOrDefault(parser.nextText(), 0);
				} else if ("rankPercent".equals(tagName)) {
					journeyReportResult.streak = SafeParser.parseIntOrDefault(parser.nextText(), 0);
				} else if ("carbonCap".equals(tagName)) {
					journeyReportResult.count = SafeParser.parseIntOrDefault(parser.nextText(), 0);
				} else if ("medal".equals(tagName)) {
					// Each medal is appended in document order, and the parser is left on </medal>
					// when parseMedal returns.
					journeyReportResult.medals.add(parseMedal(parser));
				}
			}
		}
		return journeyReportResult;
	}

	/**
	 * Fills name, medalId, description and icon from the title, sort, addtime and picUrl children.
	 * It returns on the first end tag named medal, or returns the partly filled medal if the
	 * document ends first.
	 */
	private Medal parseMedal(XmlPullParser parser) throws IOException, XmlPullParserException {
		Medal medal = new Medal();
		int eventType;
		while ((eventType = parser.next()) != XmlPullParser.END_DOCUMENT) {
			if (eventType == XmlPullParser.END_TAG) {
				String endTagName = parser.getName();
				if ("medal".equals(endTagName)) {
					return medal;
				}
			} else if (eventType == XmlPullParser.START_TAG) {
				String startTagName = parser.getName();
				if ("title".equals(startTagName)) {
					medal.setName(parser.nextText());
				} else if ("sort".equals(startTagName)) {
					medal.setMedalId(SafeParser.parseIntOrDefault(parser.nextText(), 0));
				} else if ("addtime".equals(startTagName)) {
					medal.setDescription(parser.nextText());
				} else if ("picUrl".equals(startTagName)) {
					medal.setIcon(parser.nextText());
				}
			}
		}
		return medal;
	}
}
