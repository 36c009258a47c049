/*
 * Checks a server reply for success and turns a failure status into an exception. parseInner reads
 * every element in the document, keeps the last status and info texts it sees, and returns an
 * EmptyValue only when the final status is 200 or 0.
 */
package com.draronia.abbus.parser;

import com.draronia.abbus.types.EmptyValue;
import com.draronia.common.exception.ServerException;
import com.draronia.common.parser.XmlParserUtil;
import com.draronia.common.types.ResultType;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class CommonResultParser extends XmlParserUtil<ResultType> {

	@Override
	protected ResultType parseInner(XmlPullParser xmlPullParser) throws ServerException,
			IOException, XmlPullParserException {
		int v=0,status=0,endTag = XmlPullParser.END_DOCUMENT ;
		String info=null;
		while ((v = xmlPullParser.next()) != endTag) {
			if (xmlPullParser.getEventType() == XmlPullParser.START_TAG) {
				String name = xmlPullParser.getName();
				if ("status".equals(name)) {
					// Reset before each parse so that a later status element with unreadable text
					// counts as 0, not as the previous value.
					status=0;
					try{
						// Text is trimmed first. A missing, empty or non-numeric value is
						// swallowed and leaves status at 0, which the check below treats as
						// success.
						status=Integer.valueOf(xmlPullParser.nextText().trim());
					}catch(Exception e){
						
					}
				} else if ("info".equals(name)) {
					info=xmlPullParser.nextText();
				}
			}
		}
		if(status==200 || status==0){
			 
		}else{
			 // The message is null when the reply had no info element.
			 ServerException e = new ServerException(info);
			 throw e;
		}
		return new EmptyValue();
	}

}
