/*
 * Requests a redraw of GroupDetailSearchActivity's root view each time it is run.
 */
package com.draronia.abbus.greentrip;

class InvalidateRunnable implements Runnable {

    final GroupDetailSearchActivity activity;

    InvalidateRunnable(GroupDetailSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.rootView.invalidate();
    }
}
