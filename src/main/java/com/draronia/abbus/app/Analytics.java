/*
 * Static wrappers that pass a context, an event id and an optional label straight to
 * com.umeng.a.a_2.a. BaseActivity.onCreate calls init for each activity.
 */
package com.draronia.abbus.app;

import android.content.Context;

/**
 * 统计事件，交给友盟的统计接口
 */
public class Analytics {

	public static void init(Context context) {
		com.umeng.a.a_2.a(context);
	}

	public static void logEvent(Context context, String eventId) {
		com.umeng.a.a_2.a(context, eventId);
	}

	public static void logEvent(Context context, String eventId, String label) {
		com.umeng.a.a_2.a(context, eventId, label);
	}

	/**
	 * Makes exactly the same call as the three-argument logEvent.
	 */
	public static void logEventWithLabel(Context context, String eventId, String label) {
		com.umeng.a.a_2.a(context, eventId, label);
	}
}
