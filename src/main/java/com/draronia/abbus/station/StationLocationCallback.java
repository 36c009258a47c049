/*
 * Location callback for the reminder input screen. Each fix replaces the activity's location.
 * Address results and failures are ignored, so a failure leaves the last stored location in place.
 */
package com.draronia.abbus.station;

import android.location.Location;

import com.draronia.abbus.types.Address;
import com.draronia.common.location.LocationCallback;
import com.draronia.common.location.LocationInfo;

/**
 * 定位回调
 * */
class StationLocationCallback implements LocationCallback {
    final StationReminderInputActivity activity;

    StationLocationCallback(final StationReminderInputActivity stationReminderInputActivity) {
        activity = stationReminderInputActivity;
    }

    @Override
    public void onLocationChanged(final Location loc, LocationInfo locationType) {
        activity.location = loc;
    }

    @Override
    public void onAddressResolved(final Location loc, final Address address) {
    }

    @Override
    public void onLocationFailed() {
    }
}
