/*
 * Receives the results of the location request started for a JourneyReportManager. Only
 * onAddressResolved acts. When it accepts a fix, it stops location updates, removes the pending
 * message 100 from manager.handler, closes the progress dialog, stores the fix on the manager and
 * reports success. The other two callbacks do nothing, so a failure is never reported from here.
 */
package com.draronia.abbus.journeyreport;

import android.location.Location;

import com.draronia.abbus.bus.AbbusApplication;
import com.draronia.abbus.config.ABLocalCityConfig;
import com.draronia.abbus.types.Address;
import com.draronia.common.location.LocationCallback;
import com.draronia.common.location.LocationInfo;

class LocateCallback implements LocationCallback {
    final JourneyReportManager manager;

    LocateCallback(JourneyReportManager manager) {
        this.manager = manager;
    }

    @Override
    public void onLocationChanged(Location location, LocationInfo info) {
    }

    @Override
    public void onAddressResolved(Location location, Address addr) {
        // A fix counts only if the address and location are both non-null and the address name is
        // a city ABLocalCityConfig knows; otherwise the call is ignored and the timeout message
        // stays pending.
        boolean locateSuccess = (addr != null && ABLocalCityConfig.isLocateCityExist(addr.getName())
                && location != null);
        if (locateSuccess) {

            AbbusApplication app = AbbusApplication.getInstance();
            app.getDbHelper().stopLocation();

            // 取消定位超时消息
            if (manager.handler.hasMessages(100)) {
                manager.handler.removeMessages(100);
            }

            manager.progressHelper.dismiss(manager.progressDialog);

            // 设置定位点
            manager.location = location;
            JourneyReportManager.onLocateResultStatic(manager, true);
        }
    }

    @Override
    public void onLocationFailed() {

    }
}
