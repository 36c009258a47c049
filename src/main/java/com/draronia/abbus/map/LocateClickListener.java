/*
 * Recentres the map when the locate button is tapped. A valid cached location is used at once.
 * Otherwise a toast is shown and a new fix is requested, whose result LocateResultListener
 * handles.
 */
package com.draronia.abbus.map;

import android.location.Location;
import android.view.View;

import com.draronia.abbus.types.GeoPoint;
import com.draronia.abbus.ui.UiHelper;
import com.draronia.common.util.AppUtils;

class LocateClickListener implements View.OnClickListener {
    final MapController controller;

    LocateClickListener(MapController controller) {
        this.controller = controller;
    }

    @Override
    public void onClick(View v) {
        requestLocate();
    }

    private void requestLocate() {
        Location location = controller.locationService.getLastLocation();
        // Only a location that passes AppUtils.isValidLocation is converted to a map point; null
        // or invalid ones take the request path instead.
        if (AppUtils.isValidLocation(location)) {
            GeoPoint geoPoint = AppUtils.locationToBaiduPoint(location);
            controller.animateTo(geoPoint);
            controller.updateMyLocation(location);
        } else {
            UiHelper.showToast(controller.mapView.getContext(), "正在定位...");
            controller.locationService.requestLocation(new LocateResultListener(this));
        }
    }
}
