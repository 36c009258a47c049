/*
 * Reads a report configuration response into a UserConfig. Every recognised tag anywhere in the
 * document is applied, and the last one wins if a tag repeats. A status of 200, or 0 when no
 * status tag is present, returns the config. Any other status throws DataExcepton with the info
 * message and that status code. Every Throwable, including the XML and IO checked exceptions,
 * leaves through rethrow unchanged.
 */
package com.draronia.abbus.parser;

import com.draronia.abbus.types.UserConfig;
import com.draronia.common.exception.DataExcepton;
import com.draronia.common.parser.XmlParserUtil;
import com.draronia.common.types.ResultType;

import org.xmlpull.v1.XmlPullParser;

public class ReportConfigParser extends XmlParserUtil<ResultType> {

	@Override
	protected ResultType parseInner(XmlPullParser xpp) {
		int status = 0;
		String message = "";
		UserConfig result = new UserConfig();
		try {
			while (xpp.next() != XmlPullParser.END_DOCUMENT) {
				if (xpp.getEventType() == XmlPullParser.START_TAG) {
					if (xpp.getEventType() == XmlPullParser.START_TAG) {
						String name = xpp.getName();
						if ("status".equals(name)) {
							status = parseInt(xpp.nextText(), 0);
						} else if ("info".equals(name)) {
							message = xpp.nextText();
						} else if ("isAvaliable".equals(name)) {
							result.setEnabledFromString(xpp.nextText());
						} else if ("autoRefreshTime".equals(name)) {
							// Turns seconds into milliseconds: "20" gives 20000. A result of 0 or
							// less, such as "0" or a parse that yields 0, becomes 15000. The
							// multiply is int arithmetic, so values above 2147483 seconds wrap
							// before the check.
							int time = parseInt(xpp.nextText(), 0) * 1000;
							if (time <= 0){
								time = 15*1000;
							}
							result.setRowCount(time);
						} else if ("waitingStatusMaxSpeed".equals(name)) {
							// The second argument to each parseInt call is that field's fallback:
							// 3, 400 and 4 here, then 1800, 200, 600, 250 and 600 below.
							result.setWidth(parseInt(xpp.nextText(), 3));
						} else if ("maxDistanceToLineToEnterReport".equals(name)) {
							result.setHeight(parseInt(xpp.nextText(), 400));
						} else if ("amountOfCycleToCalculateSpeed".equals(name)) {
							result.setOffsetX(parseInt(xpp.nextText(), 4));
						} else if ("waitingStatusMaxDuration".endsWith(name)) {
							result.setOffsetY(parseInt(xpp.nextText(), 30 * 60));
						} else if ("minDistanceBetweenTwoReports".equals(name)) {
							result.setZoom(parseInt(xpp.nextText(), 200));
						} else if ("unreportStatusMaxDuration".equals(name)) {
							result.setSpeed(parseInt(xpp.nextText(), 10 * 60));
						} else if ("maxValidDistanceToLine".equals(name)) {
							result.setRadius(parseInt(xpp.nextText(), 250));
						} else if ("stopReportDistanceToLine".equals(name)) {
							result.setTimeout(parseInt(xpp.nextText(), 10 * 60));
						} else if ("distanceToStationWhileArrivalInAndroid".equals(name)) {
							result.setDeviceKey(xpp.nextText());
						}
					}
				}
			}
			// Status stays 0 when no status tag appears, so a response without one is still
			// accepted.
			if (status == 200 || (status == 0)) {
				return result;
			}
			DataExcepton e = new DataExcepton(message);
			e.statusCode = status;
			throw e;
		} catch (Throwable e) {
			throw rethrow(e);
		}
	}

	// Rethrows the exception unchanged, without wrapping checked exceptions
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		// T is inferred as RuntimeException at the call site and the unchecked cast is erased, so
		// any Throwable passes through. The return type is never produced; it only lets callers
		// write throw.
		throw (T) thrown;
	}

}
