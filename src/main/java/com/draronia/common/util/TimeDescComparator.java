/*
 * Orders exactly like TimeAscComparator: HH:mm strings ascending by parsed time, with unparsable
 * strings first and equal to each other.
 */
package com.draronia.common.util;

import java.util.Comparator;
import java.util.Date;

class TimeDescComparator implements Comparator {

	@Override
	public int compare(Object arg0, Object arg1) {
		// Elements must be Strings; other types fail the cast with ClassCastException.
		return compareTime((String) arg0, (String) arg1);
	}

	public int compareTime(String time1, String time2) {
		Date date1 = DateUtil.parseHourMinute(time1);
		Date date2 = DateUtil.parseHourMinute(time2);
		int returnValue;
		if (date1 == null && date2 == null) {
			returnValue = 0;
		} else if (date1 == null) {
			returnValue = -1;
		} else {
			if (date2 == null) {
				returnValue = 1;
			} else {
				returnValue = date1.compareTo(date2);
			}
		}
		return returnValue;
	}

}
