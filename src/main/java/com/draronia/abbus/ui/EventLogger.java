/*
 * Event logging hooks whose bodies are empty, so calls do nothing.
 */
package com.draronia.abbus.ui;

public class EventLogger {

    public static void logEvent(String location, String event) {
    }

    public static void logDebugEvent(String message, String location) {
    }
}
