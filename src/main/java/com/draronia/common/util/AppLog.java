/*
 * Sends verbose and debug messages to logcat and, while external storage is mounted, also appends
 * each one with a minute-precision timestamp to a log file on the SD card. Every public overload
 * either takes an explicit enabled flag or falls back to debugEnabled.
 */
package com.draronia.common.util;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

public class AppLog {

	/**
	 * Switch read by the two-argument overloads; while it is false they write nothing to logcat or
	 * the file.
	 */
	private static boolean debugEnabled = false;

	public static void verbose(String TAG, String message) {
		AppLog.verbose(TAG, message, debugEnabled);
	}

	public static void verbose(String TAG, String message, boolean enabled) {
		if (enabled) {
			Log.v(TAG, message);
			writeToFile("", message);
		}

	}

	public static void debug(String TAG, String message) {
		debug(TAG, message, debugEnabled);
	}

	public static void debug(String TAG, String message, boolean enabled) {
		if (enabled) {
			Log.d(TAG, message);
			writeToFile("", message);
		}
	}
	
	/**
	 * write log to sdcard
	 */
	private static void writeToFile(String TAG,String message){
		// Builds one newline-terminated line of the form time => TAG: message; both callers pass
		// an empty TAG, so the tag column stays blank.
		String date = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
		StringBuilder stringBuilder = new StringBuilder();
		stringBuilder.append(date);
		stringBuilder.append(" => ");
		stringBuilder.append(TAG);
		stringBuilder.append(": " + message);
		stringBuilder.append("\n");
		
		String log = stringBuilder.toString();
		try {
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				File file = new File("/sdcard/");
				if (!file.exists()) {
					file.mkdir();
				}
				String path = "/sdcard/" + "log.txt";
				// Opened in append mode, so successive calls grow the same file; a write failure
				// is swallowed by the catch below and does not reach the caller.
				FileOutputStream fos = new FileOutputStream(path, true);
				try {
					fos.write(log.getBytes());
				} finally {
					fos.close();
				}
			}
		} catch (Exception e) {

		}
	}
}
