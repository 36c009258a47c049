/*
 * Location callback that JourneyReportStarter uses while locating. Only onAddressResolved acts:
 * once the address lies in a supported city and a position is given, it stops locating, clears the
 * pending timeout, closes the dialog, stores the position and reports success.
 */
package com.draronia.abbus.journeyreport;

import android.location.Location;

import com.draronia.abbus.bus.AbbusApplication;
import com.draronia.abbus.config.ABLocalCityConfig;
import com.draronia.abbus.types.Address;
import com.draronia.common.location.LocationCallback;
import com.draronia.common.location.LocationInfo;

class LocateListener implements LocationCallback {
    final JourneyReportStarter owner;

    LocateListener(JourneyReportStarter owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void onLocationChanged(Location raw, LocationInfo info) {

    }

    @Override
    public void onAddressResolved(Location gpsXy, Address address) {
        // Any other result is ignored, so locating goes on until a later result or the timeout.
        boolean inSupportedCity = (address != null)
                && ABLocalCityConfig.isLocateCityExist(address.getName())
                && (gpsXy != null);
        if (inSupportedCity) {
            AbbusApplication.getInstance().getDbHelper().stopLocation();
            if (owner.handler.hasMessages(100)) {
                owner.handler.removeMessages(100);
            }
            owner.locateDialogHelper.dismissDialog(owner.progressDialog);
            owner.lastLocation = gpsXy;
            owner.onLocateResult(true);
        }
    }

    @Override
    public void onLocationFailed() {
    }
}
