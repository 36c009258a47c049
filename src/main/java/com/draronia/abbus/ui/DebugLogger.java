/*
 * Logging hooks with empty bodies: every call returns without doing anything.
 */
package com.draronia.abbus.ui;

public class DebugLogger {

    public static void logValue(Object value, String type) {
    }

    public static void logFlag(boolean flag, String type) {
    }

    public static void logFlagDetail(boolean flag, String detailType) {
    }
}
