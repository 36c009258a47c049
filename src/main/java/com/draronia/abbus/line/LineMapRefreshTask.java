/*
 * Runnable that, each time it runs, asks the given LineMapActivity to redraw its update-time
 * display.
 */
package com.draronia.abbus.line;

/**
 * Task: update refresh display
 */
class LineMapRefreshTask implements Runnable {
    final LineMapActivity activity;

    LineMapRefreshTask(LineMapActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.showUpdateTime();
    }
}
