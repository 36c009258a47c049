/*
 * Location callback for the reminder input screen that stores each new fix in the activity's
 * location field, which the distance popup later compares against. The address and failure
 * callbacks are empty, so a failure leaves the last stored location in place.
 */
package com.draronia.abbus.transfer;

import android.location.Location;

import com.draronia.abbus.types.Address;
import com.draronia.common.location.LocationCallback;
import com.draronia.common.location.LocationInfo;

class ReminderLocationListener implements LocationCallback {

  final TransferReminderInputActivity activity;

  ReminderLocationListener(TransferReminderInputActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onLocationChanged(Location locInfo, LocationInfo baseInfo) {
    activity.location = locInfo;
  }

  @Override
  public void onAddressResolved(Location locInfo, Address addInfo) {

  }

  @Override
  public void onLocationFailed() {
  }
}
