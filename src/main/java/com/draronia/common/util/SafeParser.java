/*
 * Parses numbers from strings and returns a fallback instead of throwing on malformed text.
 */
package com.draronia.common.util;

public final class SafeParser {
	public static int parseInt(String string) {
		// Any failure, including null input, returns -10; the int methods trim whitespace first,
		// and the float and long methods do not.
		int value = -10;
		try {
			value = Integer.parseInt(string.trim());
		} catch (Exception e) {
		}
		return value;
	}

	public static int parseIntOrDefault(String string, int defaultValue) {
		int value = defaultValue;
		try {
			value = Integer.parseInt(string.trim());
		} catch (Exception e) {
		}
		return value;
	}

	public static float parseFloat(String string) {
		float value = 0;
		try {
			// Only NumberFormatException is caught, and Float.parseFloat throws
			// NullPointerException for null.
			value = Float.parseFloat(string);
		} catch (NumberFormatException e) {
		}
		return value;
	}

	public static float parseFloatOrDefault(String string, float defaultValue) {
		float value = defaultValue;
		try {
			value = Float.parseFloat(string);
		} catch (NumberFormatException e) {
		}
		return value;
	}

	public static long parseLong(String string) {
		long value = 0;
		try {
			value = Long.parseLong(string);
		} catch (NumberFormatException e) {
		}
		return value;
	}
}
