/*
 * Parses an XML status response into an AccountInfo. It walks every start tag up to the end of the
 * document, reading status as an int, info into the password field and code into the username
 * field. It then throws a ServiceException carrying info when status is neither 200 nor 0. Tags
 * may appear in any order, and a later duplicate tag overwrites the earlier one.
 */
package com.draronia.abbus.discount;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import com.draronia.abbus.types.AccountInfo;
import com.draronia.common.exception.ServiceException;
import com.draronia.common.parser.XmlParserUtil;
import com.draronia.common.types.ResultType;

public class StatusResponseParser extends XmlParserUtil {
	
	@Override
	protected ResultType parseInner(XmlPullParser pp) throws ServiceException,
			IOException, XmlPullParserException {
		return parseResponse(pp);
	}
	protected AccountInfo parseResponse(XmlPullParser pp)
	throws ServiceException, IOException, XmlPullParserException {
		AccountInfo login = null;
		// The parser must be positioned on a start tag, or require throws XmlPullParserException.
		pp.require(XmlPullParser.START_TAG, null, null);
		int status = 0;
		String info = null;
		login = new AccountInfo();
		while (pp.next() != XmlPullParser.END_DOCUMENT) { 
			if (pp.getEventType() == XmlPullParser.START_TAG) {
				String name = pp.getName();
				if ("status".equals(name)) {
					status = parseInt(pp.nextText(), 0);
				} else if ("info".equals(name)) {
					info = pp.nextText();
					login.setPassword(info);
				}else if("code".equals(name)){
					login.setUsername(pp.nextText());
				}
			}
		}
		// For example, status 500 throws with info as the message, while a response with no status
		// tag leaves status at 0 and returns normally.
		if (status != 200) {
			if(status != 0 ){
				throw new ServiceException(info);
			}
		}
		return login;
	
	}
}
