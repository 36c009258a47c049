/*
 * Static helpers that format the current or a given time with SimpleDateFormat patterns, parse
 * strings back to epoch milliseconds, build today's date at a clock time, and pick the earliest or
 * latest HH:mm string. Formatting failures yield an empty string; parse failures yield 0 or null.
 */
package com.draronia.common.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;

public class DateUtil {

	public static String currentDateTime() {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String result = "";
		try {
			result = format.format(new Date(System.currentTimeMillis()));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	public static String currentTime() {
		SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss");
		String result = "";
		try {
			result = format.format(new Date(System.currentTimeMillis()));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * An invalid pattern throws inside the try here, so the result is an empty string.
	 */
	public static String formatCurrentTime(String parttern) {
		String result = "";
		try {
			result = new SimpleDateFormat(parttern).format(new Date(System
					.currentTimeMillis()));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	public static String formatTime(long time, String parttern) {
		// The formatter is built outside the try, so an invalid pattern propagates to the caller.
		SimpleDateFormat format = new SimpleDateFormat(parttern);
		String result = "";
		try {
			result = format.format(new Date(time));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	public static long parseDateTime(String datetime) {
		long result = 0;
		try {
			result = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
					.parse(datetime).getTime();
		} catch (Exception e) {
		}
		return result;
	}

	public static long parseTime(String time, String pattern) {
		long result = 0;
		try {
			result = new SimpleDateFormat(pattern).parse(time).getTime();
		} catch (Exception e) {
		}
		return result;
	}

	/**
	 * Keeps today's date and the current milliseconds, replacing hour and minute and zeroing
	 * seconds.
	 */
	public static Date buildTodayDate(int hour, int minute) {
		Date date = new Date();
		date.setHours(hour);
		date.setMinutes(minute);
		date.setSeconds(0);
		return date;
	}

	public static int minutesUntil(int hour, int minute) {
		Date targetTime = buildTodayDate(hour, minute);
		long now = new Date().getTime();
		// Truncates toward zero: target 10:05:00 with now 10:00:30 gives 270 s, so 4; a time
		// already passed today gives a negative count.
		return (int) (((targetTime.getTime() - now) / 1000 / 60));
	}

	/**
	 * Returns false only for times (in seconds of the day) after 6:00 and
	 * before 21:00; unparsable input counts as inside.
	 */
	public static boolean isOutsideServiceHours(String launchTimeString) {
		boolean result = true;
		try {
			// Input is seconds since midnight: 21600 is 6:00 and stays outside, 21660 is 6:01 and
			// is inside, 75600 is 21:00 and is outside; leftover seconds are dropped, so 21630
			// counts as 6:00.
			long launchTimeS = Integer.parseInt(launchTimeString.trim());
			int hour = (int) (launchTimeS / 3600);
			int minute = (int) (launchTimeS % 3600 / 60);
			if (hour >= 6 && hour < 21 && (hour != 6 || minute != 0)) {
				result = false;
			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
			return false;
		}
		return result;
	}

	public static Date parseHourMinute(String time) {
		Date date = null;
		SimpleDateFormat userFormat = new SimpleDateFormat("HH:mm");
		try {
			date = userFormat.parse(time);
		} catch (ParseException e) {
		}
		return date;
	}

	public static String earliestTime(ArrayList<String> times) {
		String result = "";
		if (times != null && times.size() > 0) {
			Collections.sort(times, new TimeAscComparator());
			result = times.get(0);
		}
		return result;
	}

	public static String latestTime(ArrayList<String> times) {
		String result = "";
		if (times != null && times.size() > 0) {
			// TimeDescComparator sorts ascending just like TimeAscComparator, so the last element
			// is the latest; both methods reorder the caller's list in place.
			Collections.sort(times, new TimeDescComparator());
			result = times.get(times.size() - 1);
		}
		return result;
	}

}
