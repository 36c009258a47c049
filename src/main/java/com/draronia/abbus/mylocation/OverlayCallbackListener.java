/*
 * Map-loaded callback that refits the map to the station markers once the map has loaded; nothing
 * happens if there is no search result yet.
 */
package com.draronia.abbus.mylocation;

import com.draronia.abbus.map.MapController;

class OverlayCallbackListener implements MapController.MapLoadedCallback {

    final MyLocationActivity activity;

    OverlayCallbackListener(MyLocationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onMapLoaded() {
        activity.refreshOverlays();
    }
}
