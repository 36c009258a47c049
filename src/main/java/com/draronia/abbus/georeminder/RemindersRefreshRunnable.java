/*
 * Refresh task for the reminder list. It reloads the current location into the activity and
 * redraws the adapter, then reposts the activity's loadRunnable to run again after fifteen
 * seconds.
 */
package com.draronia.abbus.georeminder;

class RemindersRefreshRunnable implements Runnable {

    final RemindersActivity activity;

    RemindersRefreshRunnable(RemindersActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // The location can be null, as loadLocation returns null when no usable point exists.
        activity.location = activity.reminderManager.loadLocation();
        activity.reminderAdapter.notifyDataSetChanged();
        activity.handler.postDelayed(activity.loadRunnable,
                15000L);
    }

}
