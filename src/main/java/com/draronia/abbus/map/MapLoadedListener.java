/*
 * Once the map has loaded, places the locate button and zoom controls, both positioned from the
 * map view's current size, then notifies the controller's load callback.
 */
package com.draronia.abbus.map;

import com.baidu.mapapi.map.BaiduMap;

class MapLoadedListener implements BaiduMap.OnMapLoadedCallback {
    final MapController controller;

    MapLoadedListener(MapController controller) {
        this.controller = controller;
    }

    @Override
    public void onMapLoaded() {
        controller.addLocateButton();
        controller.addZoomControls();
        if (controller.mapLoadedCallback != null) {
            controller.mapLoadedCallback.onMapLoaded();
        }
    }
}
