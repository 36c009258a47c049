// Stands in for the speech-input SDK's logger: information only in debug mode, errors always.
package com.eltanix.common;

import android.util.Log;

/**
 * Info lines reach Logcat only while AppConfig.debugMode is set; errors are always logged.
 */
public class AppLogger {

	public static void log(Class<?> source, String where, String message) {
		logInfo(source.getSimpleName(), where, message);
	}

	public static void logInfo(Class<?> source, String where, String message) {
		logInfo(source.getSimpleName(), where, message);
	}

	public static void logInfo(String tag, String where, String message) {
		if (AppConfig.debugMode) {
			Log.i(tag, where + ": " + message);
		}
	}

	public static void logError(Class<?> source, Throwable t, String message) {
		Log.e(source.getSimpleName(), message, t);
	}

	public static void logException(Class<?> source, Throwable t, String message) {
		logError(source, t, message);
	}
}
