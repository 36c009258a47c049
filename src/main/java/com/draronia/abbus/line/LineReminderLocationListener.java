/*
 * Location callback that stores each new fix in the reminder input activity's location field,
 * where ReminderDistancePickerListener reads it to measure the distance to a reminder station.
 */
package com.draronia.abbus.line;

import android.location.Location;

import com.draronia.abbus.types.Address;
import com.draronia.common.location.LocationCallback;
import com.draronia.common.location.LocationInfo;

/**
 * Listener: handle location updates for reminders
 */
class LineReminderLocationListener implements LocationCallback {
    final LineReminderInputActivity activity;

    LineReminderLocationListener(LineReminderInputActivity activity) {
        this.activity = activity;
    }

    /**
     * A failure leaves the stored location untouched, so the distance picker keeps using the last
     * fix, or null if none arrived.
     */
    @Override
    public void onLocationFailed() {
    }

    @Override
    public void onLocationChanged(Location location, LocationInfo info) {
        activity.location = location;
    }

    @Override
    public void onAddressResolved(Location location, Address address) {
    }
}
