/*
 * Static helpers for debug tracing: writeTrace appends a time-stamped line to trace.txt through
 * FileUtils, and trimTraceFile deletes that file once it grows past a size limit.
 */
package com.draronia.abbus.log;

import android.location.Location;
import android.util.Log;

import com.draronia.abbus.file.FileUtils;
import com.draronia.common.util.DateUtil;

import java.io.File;

public class TraceLogger {

    public static void debug(String msg) {
    }

    public static void writeTrace(String msg) {
        // Each line reads "(" + current date-time + ") " followed by the message.
        String content = "(" + DateUtil.currentDateTime() + ") " + msg;
        FileUtils.appendLine("trace.txt", content);
    }

    public static void writeFile(String fileName, String content) {
    }

    public static void trace(String text) {
        TraceLogger.writeTrace(text);
    }

    public static void trimTraceFile() {
        File file = new File("/sdcard/trace.txt");
        long fileSize = FileUtils.getFileSize(file);
        debug("trace.txt fileSize = " + fileSize);
        // 5 * 1024 * 1024 = 5242880 bytes, so the file is deleted only when larger than 5 MB.
        if (fileSize > 5 * 1024 * 1024) {
            FileUtils.deleteFile("trace.txt");
        }
    }

    public static void logLocation(int i, Location location) {
        Log.d("temp11", "i" + location.getLatitude() + "," + location.getLongitude());
    }
}
