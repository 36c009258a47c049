/*
 * Receives the result of a location request started by the locate button. When the fix is valid,
 * it moves the controller's my-location marker and forwards the fix to the controller's location
 * listener.
 */
package com.draronia.abbus.map;

import android.location.Location;

import com.draronia.abbus.types.Address;
import com.draronia.common.location.LocationCallback;
import com.draronia.common.location.LocationInfo;
import com.draronia.common.util.AppUtils;

class LocateResultListener implements LocationCallback {
    final LocateClickListener locateClickListener;

    LocateResultListener(LocateClickListener locateClickListener) {
        this.locateClickListener = locateClickListener;
    }

    @Override
    public void onLocationChanged(Location location, LocationInfo locationInfo) {
        if (AppUtils.isValidLocation(location)) {
            // The marker update is also skipped when no location listener is set, so both steps
            // depend on that listener; the map is not recentred here.
            if (locateClickListener.controller.locationListener != null) {
                locateClickListener.controller.updateMyLocation(location);
                locateClickListener.controller.locationListener
                        .onLocation(location);
            }
        }
    }

    @Override
    public void onAddressResolved(Location location, Address address) {
        // 不做处理
    }

    @Override
    public void onLocationFailed() {
        // 不做处理
    }
}
