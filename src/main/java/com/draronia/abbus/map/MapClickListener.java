/*
 * Reacts to taps on the map: it notifies the click callback if one is set, then reports the
 * current selection again through the controller, which also hides any open info window.
 */
package com.draronia.abbus.map;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.model.LatLng;

class MapClickListener implements BaiduMap.OnMapClickListener {
    final MapController controller;

    MapClickListener(MapController controller) {
        this.controller = controller;
    }

    @Override
    public boolean onMapPoiClick(MapPoi poi) {
        // Returning false leaves POI taps unhandled here.
        return false;
    }

    @Override
    public void onMapClick(LatLng latLng) {
        if (controller.mapClickCallback != null) {
            controller.mapClickCallback.onMapClick();
        }
        controller.onOverlayDataSelected(controller.selectedData);
    }
}
