package com.draronia.common.util;

import java.util.regex.Pattern;

/**
 * Format checks for the account forms.
 */
public class ValidateUtils {

	/** Chinese characters, letters, digits and underscores only. */
	public static boolean isNickname(String text) {
		return text != null && Pattern.matches("[\\u4e00-\\u9fa5A-Za-z0-9_]+", text);
	}

	public static boolean isEmail(String text) {
		return text != null && Pattern.matches("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+", text);
	}

	/** Exactly count digits. */
	public static boolean isDigits(String text, int count) {
		return text != null && Pattern.matches("[0-9]{" + count + "}", text);
	}
}
