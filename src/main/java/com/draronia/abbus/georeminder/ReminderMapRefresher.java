/*
 * Periodic task for the reminder map. Each run reads the latest tracked location and, when one
 * exists, stores it and centers the map on it. It then reposts the activity's update runnable
 * after five seconds.
 */
package com.draronia.abbus.georeminder;

import android.location.Location;

class ReminderMapRefresher implements Runnable {

    final ReminderMapActivity activity;

    ReminderMapRefresher(ReminderMapActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        Location l = activity.service.loadLocation();
        if (l != null) {
            activity.state.setCurrentLocation(l);
            activity.centerOnCurrentLocation();
        }
        // The repost happens even when no location was found, so polling continues until the
        // handler's pending callbacks are removed.
        activity.handler.postDelayed(activity.updateRunnable,
                5000L);
    }

}
