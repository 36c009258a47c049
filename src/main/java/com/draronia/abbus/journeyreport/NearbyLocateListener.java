package com.draronia.abbus.journeyreport;

import android.location.Location;

import com.draronia.abbus.bus.AbbusApplication;
import com.draronia.abbus.config.ABLocalCityConfig;
import com.draronia.abbus.types.Address;
import com.draronia.common.location.LocationCallback;
import com.draronia.common.location.LocationInfo;

/**
 * Receives fixes for NearbyLineActivity. A fix counts once its address lies in a configured city;
 * a failure reaches the user through the timeout message 1.
 */
class NearbyLocateListener implements LocationCallback {
    final NearbyLineActivity activity;

    NearbyLocateListener(NearbyLineActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLocationChanged(Location location, LocationInfo info) {
    }

    @Override
    public void onAddressResolved(Location location, Address address) {
        if (location != null && address != null && ABLocalCityConfig.isLocateCityExist(address.getName())) {
            AbbusApplication.getInstance().getDbHelper().stopLocation();
            activity.handler.removeMessages(1);
            activity.locator.dismiss(activity.locatingDialog);
            activity.location = location;
            activity.handleLocateResult(true);
        }
    }

    @Override
    public void onLocationFailed() {
    }
}
