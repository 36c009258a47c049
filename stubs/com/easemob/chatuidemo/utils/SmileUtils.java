// Stands in for the EaseMob demo's SmileUtils: emoji tokens, one public field per emoji (looked up by name), shown as drawables of the same name.
package com.easemob.chatuidemo.utils;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;

import java.util.LinkedHashMap;
import java.util.Map;

public class SmileUtils {
	public static final String ee_1 = "[微笑]";
	public static final String ee_2 = "[大笑]";
	public static final String ee_3 = "[眨眼]";
	public static final String ee_4 = "[惊讶]";
	public static final String ee_5 = "[吐舌]";
	public static final String ee_6 = "[得意]";
	public static final String ee_7 = "[生气]";
	public static final String ee_8 = "[难过]";

	/** Token to drawable name. */
	private static final Map<String, String> emoticons = new LinkedHashMap<String, String>();

	static {
		emoticons.put(ee_1, "ee_1");
		emoticons.put(ee_2, "ee_2");
		emoticons.put(ee_3, "ee_3");
		emoticons.put(ee_4, "ee_4");
		emoticons.put(ee_5, "ee_5");
		emoticons.put(ee_6, "ee_6");
		emoticons.put(ee_7, "ee_7");
		emoticons.put(ee_8, "ee_8");
	}

	public static boolean containsKey(String key) {
		return emoticons.containsKey(key);
	}

	/**
	 * Each token whose drawable exists is shown as that image; other text stays as it is.
	 */
	public static Spannable getSmiledText(Context context, CharSequence text) {
		Spannable spannable = new SpannableString(text);
		String plain = text.toString();
		for (Map.Entry<String, String> entry : emoticons.entrySet()) {
			int resId = context.getResources().getIdentifier(entry.getValue(), "drawable", context.getPackageName());
			if (resId == 0) {
				continue;
			}
			int start = plain.indexOf(entry.getKey());
			while (start >= 0) {
				int end = start + entry.getKey().length();
				spannable.setSpan(new ImageSpan(context, resId), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				start = plain.indexOf(entry.getKey(), end);
			}
		}
		return spannable;
	}
}
