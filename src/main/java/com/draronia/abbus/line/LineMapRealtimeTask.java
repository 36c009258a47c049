/*
 * Runnable that logs a debug message and then calls startJourneyReport on the given
 * LineMapActivity each time it runs.
 */
package com.draronia.abbus.line;

/**
 * Task: load realtime bus data
 */
class LineMapRealtimeTask implements Runnable {
    final LineMapActivity activity;

    LineMapRealtimeTask(LineMapActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.logDebug3("获取实时数据");
        activity.startJourneyReport();
    }
}
