/*
 * Static log entry point for offline-data download messages, with a fixed log file name.
 */
package com.draronia.abbus.offlinedata;

/**
 * 离线数据下载日志，打日志使用。
 *
 */
public class OfflineDataLog {
    private static String LOG_FILE_NAME = "offlinedata_log.txt";

    public static void log(String msg) {
    }

}
