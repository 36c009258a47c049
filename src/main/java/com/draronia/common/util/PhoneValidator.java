/*
 * Accepts exactly 11 digits starting with 1; matches() requires the whole string, so extra
 * characters fail.
 */
package com.draronia.common.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PhoneValidator {
	public static boolean isValidPhoneNumber(String phone) {
		Pattern p = Pattern.compile("^(1)[0-9]{10}", Pattern.CASE_INSENSITIVE);
		Matcher m = p.matcher(phone);
		if (m.matches())
			return true;
		else
			return false;
	}
}
