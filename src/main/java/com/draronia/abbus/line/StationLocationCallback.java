/*
 * Location callback for NearestStationLocator that writes the owner's shared cityLocated and
 * lastLocation fields. Only a resolved address yields a result: the flag is true when the address
 * is present, its city is configured locally and the location is non-null, and then locating stops
 * and the nearest station is reported at once.
 */
package com.draronia.abbus.line;

import android.location.Location;

import com.draronia.abbus.bus.AbbusApplication;
import com.draronia.abbus.config.ABLocalCityConfig;
import com.draronia.abbus.types.Address;
import com.draronia.common.location.LocationCallback;
import com.draronia.common.location.LocationInfo;

class StationLocationCallback implements LocationCallback
{
    final NearestStationLocator owner;
    
    StationLocationCallback(NearestStationLocator nearestStationLocator)
    {
        this.owner = nearestStationLocator;
    }

    @Override
    public void onLocationChanged(Location location, LocationInfo info) {
    }

    @Override
    public void onAddressResolved(Location location, Address address)
    {
        String cityName = address != null ? address.getName() : null;
        owner.cityLocated = address != null && ABLocalCityConfig.isLocateCityExist(cityName)
                && location != null;
        if (owner.cityLocated)
        {
            AbbusApplication.getInstance().getDbHelper().stopLocation();
            owner.lastLocation = location;
            owner.notifyNearestStation();
        }
        
    }

    @Override
    public void onLocationFailed()
    {
        // A failure only clears the flag; the LocateRefreshTask posted with the request then
        // reports the middle station.
        owner.cityLocated = false;
        
    }
}
