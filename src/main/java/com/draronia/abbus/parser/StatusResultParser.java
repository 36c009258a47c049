/*
 * Reads status and info from anywhere in a response into an ApiResponse, and the last tag wins if
 * one repeats. A status of 200, or 0 when no status tag is present, returns the response. Any
 * other status throws DataExcepton with the info message and that status code. Every Throwable,
 * including the XML and IO checked exceptions, leaves through rethrow unchanged.
 */
package com.draronia.abbus.parser;

import com.draronia.abbus.types.ApiResponse;
import com.draronia.common.exception.DataExcepton;
import com.draronia.common.parser.XmlParserUtil;
import com.draronia.common.types.ResultType;

import org.xmlpull.v1.XmlPullParser;

// 解析接口返回状态
public class StatusResultParser extends XmlParserUtil<ResultType> {

	@Override
	protected ResultType parseInner(XmlPullParser xpp) {
		int status = 0;
		String message = "";
		ApiResponse result = new ApiResponse();
		try {
			while (xpp.next() != XmlPullParser.END_DOCUMENT) {
				if (xpp.getEventType() == XmlPullParser.START_TAG) {
					String name = xpp.getName();
					if ("status".equals(name)) {
						status = parseInt(xpp.nextText(), 0);
						result.setStatus(status);
					} else if ("info".equals(name)) {
						message = xpp.nextText();
						result.setMessage(message);
					}
				}
			}
			// A missing status leaves 0, which is accepted the same way as 200.
			if (status == 200 || (status == 0)) {
				return result;
			}
			DataExcepton e = new DataExcepton(message);
			e.statusCode = status;
			throw e;
		} catch (Throwable e) {
			// This also catches the DataExcepton thrown above, which propagates unchanged.
			throw rethrow(e);
		}
	}

	// Rethrows the exception unchanged, without wrapping checked exceptions
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		// T is inferred as RuntimeException where it is called and the cast is erased, so the
		// original Throwable is thrown. The return type is never produced.
		throw (T) thrown;
	}

}
