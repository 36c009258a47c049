/*
 * Once the map has loaded, tells the reminder map screen to zoom so its content fits in view.
 */
package com.draronia.abbus.georeminder;

import com.draronia.abbus.map.MapController;

class ReminderMapListener implements MapController.MapLoadedCallback {

    final ReminderMapActivity activity;

    ReminderMapListener(ReminderMapActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onMapLoaded() {
        activity.zoomToFit();
    }

}
