/*
 * Fills an ActiveResult from the child elements of the element the parser is currently on. status
 * becomes the code, info becomes the message, and any other child is skipped by reading its text.
 * The loop ends at the first event that is not a start tag, which is normally the parent's end
 * tag.
 */
package com.draronia.abbus.parser;

import com.draronia.abbus.types.ActiveResult;
import com.draronia.common.parser.XmlParserUtil;
import com.draronia.common.types.ResultType;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ActiveResultParser extends XmlParserUtil {

	@Override
	public ResultType parseInner(XmlPullParser xpp) throws IOException,XmlPullParserException{
		return parseActiveResult(xpp);
	}
	
	public ActiveResult parseActiveResult(XmlPullParser parser) throws IOException,
			XmlPullParserException {
		
		// The parser must be on a start tag; otherwise require throws XmlPullParserException.
		parser.require(XmlPullParser.START_TAG, null, null);
		ActiveResult result = new ActiveResult();
		// nextTag skips whitespace. nextText leaves the parser on each child's end tag, so the
		// next nextTag call moves to the following sibling.
		while (parser.nextTag() == XmlPullParser.START_TAG) {
			String name = parser.getName();
			if ("status".equals(name)) {
				// A non-numeric status makes Integer.valueOf throw NumberFormatException, which
				// ends parsing.
				result.httpResult.setCode(Integer.valueOf(parser.nextText()));
			} else if ("info".equals(name)) {
				result.httpResult.setMessage(parser.nextText());
			} else if ("".equals(name)) {
				result.message = parser.nextText();
			} else {
				parser.nextText();
			}
		}
		return result;
	}
}
