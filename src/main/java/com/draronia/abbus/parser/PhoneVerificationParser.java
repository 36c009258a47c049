/*
 * Parses a phone verification reply into a PhoneVerificationResult and fails on a bad status.
 * Every start tag in the document is matched by name alone, whatever its nesting. A status other
 * than 200, 201 or 0 then raises a ServerException carrying the info text.
 */
package com.draronia.abbus.parser;

import com.draronia.abbus.personalcenter.PhoneVerificationResult;
import com.draronia.common.exception.ServerException;
import com.draronia.common.parser.XmlParserUtil;
import com.draronia.common.types.ResultType;
import com.draronia.common.util.SafeParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class PhoneVerificationParser extends XmlParserUtil {

	@Override
	protected ResultType parseInner(XmlPullParser xmlPullParser) throws ServerException,
			IOException, XmlPullParserException {
		return parsePhoneVerification(xmlPullParser);
	}

	protected PhoneVerificationResult parsePhoneVerification(
			XmlPullParser xmlPullParser) throws ServerException, IOException,
			XmlPullParserException {
		PhoneVerificationResult phoneVerificationResult = new PhoneVerificationResult();
		int event;
		int result=0;
		String info=null;
		while ((event = xmlPullParser.next()) != XmlPullParser.END_DOCUMENT) {
			// Only start tags are looked at; text and end events are passed over.
			if (xmlPullParser.getEventType() != XmlPullParser.START_TAG) {
				continue;
			}
			String name = xmlPullParser.getName();
			if ("status".equals(name)) {
				// Unreadable or missing status text gives 0, which passes the success check below.
				result= SafeParser.parseIntOrDefault(xmlPullParser.nextText(), 0);
				phoneVerificationResult.resultCode = result;
			}else if ("info".equals(name)) {
				info =xmlPullParser.nextText();
				// The info text is kept both as the exception message and in the result's userId
				// field.
				phoneVerificationResult.userId = info;
			}else if("session".equals(name)){
				phoneVerificationResult.ticket = xmlPullParser.nextText();
			}else if("phone".equals(name)){
				phoneVerificationResult.phone = xmlPullParser.nextText();
			}else if("user_id".equals(name)){
				// user_id goes to message and user_name goes to nonce. When a tag repeats, the
				// last value wins.
				phoneVerificationResult.message = xmlPullParser.nextText();
			}else if("user_name".equals(name)){
				phoneVerificationResult.nonce = xmlPullParser.nextText();
			}
		}
		if(result==200 || result==201 || result==0){
			 
		}else{
			 ServerException e = new ServerException(info);
			 throw e;
		}
		return phoneVerificationResult;
	}

}
