/*
 * Once the map finishes loading, asks AddressMapActivity to refresh its overlays, so they are
 * drawn on a loaded map.
 */
package com.draronia.abbus.station;

import com.draronia.abbus.map.MapController;

/**
 * 界面刷新回调
 * */
class MapRefreshCallback implements MapController.MapLoadedCallback {
    final AddressMapActivity activity;

    MapRefreshCallback(final AddressMapActivity addressMapActivity) {
        activity = addressMapActivity;
    }

    @Override
    public void onMapLoaded() {
        activity.refreshOverlays();
    }
}
