/*
 * Runnable posted by ConnectionTouchListener that scrolls the activity's scrollView to a y offset
 * equal to the view's own height, read when the task runs.
 */
package com.draronia.abbus.app.baseactivity;

class ScrollToBottomTask implements Runnable {
    final ConnectionTouchListener touchListener;

    ScrollToBottomTask(ConnectionTouchListener connectionTouchListener) {
        this.touchListener = connectionTouchListener;
    }

    @Override
    public void run() {
        this.touchListener.activity.scrollView.scrollTo(0,
                this.touchListener.activity.scrollView.getHeight());
    }
}
