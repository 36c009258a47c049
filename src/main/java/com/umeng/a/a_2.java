package com.umeng.a;

import android.content.Context;
import android.text.TextUtils;

public class a_2 {

	private static final d_2 a = new d_2();
	
	/**
	 * 设置时长
	 * 
	 * @param time
	 */
	public static void a(long time) {
		e.a = time;
	}

	public static void a(Context context) {
		a.a(context);
	}

	/**
	 * use this for count
	 * 
	 * @param context
	 * 
	 * @param eventId
	 * 
	 */
	public static void a(Context context, String eventId) {
		// Forwards with a null label, so this path skips the empty-label check below.
		a.a(context, eventId, null, -1L, 1);
	}

	/**
	 * use this like normal event.
	 * 
	 * @param context
	 *            应用程序上下文 Context
	 * @param eventId
	 *            事件Id
	 * 
	 * @param label
	 *            event标签. 如果为空或者长度等于0，输出日志并返回
	 */
	public static void a(Context context, String eventId,
			String label) {
		// A null or empty label is only logged under the MobclickAgent tag; the event is dropped,
		// not sent without a label.
		if (TextUtils.isEmpty(label)) {
			com.umeng.common.a_2.a("MobclickAgent", "label is null or empty");
		} else {
			a.a(context, eventId, label, -1L, 1);
		}
	}

	/**
	 * 开发调试过程中,可以设置此模式进行输出关键log
	 * 
	 * 
	 * @param flag
	 */
	public static void a(boolean flag) {
		com.umeng.common.a_2.a = flag;
	}

	public static void b(Context context) {
		a.c(context);
	}

	public static void c(Context context) {
		a.b(context);
	}

}
