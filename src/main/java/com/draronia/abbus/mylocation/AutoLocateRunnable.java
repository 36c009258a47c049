/*
 * Runnable that calls startLocate on the activity; onCreate posts it on the handler 200 ms after
 * setting up the screen.
 */
package com.draronia.abbus.mylocation;

class AutoLocateRunnable implements Runnable {
    
    final MyLocationActivity activity;

    AutoLocateRunnable(MyLocationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.startLocate();
    }
}
