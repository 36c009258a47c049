/*
 * Cancel listener for the locating progress dialog; cancelling it stops the location request that
 * startLocate began through the app's db helper.
 */
package com.draronia.abbus.mylocation;

import android.content.DialogInterface;

import com.draronia.abbus.bus.AbbusApplication;

class LocateCancelListener implements DialogInterface.OnCancelListener {
    final MyLocationActivity activity;

    LocateCancelListener(MyLocationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        AbbusApplication.getInstance().getDbHelper().stopLocation();
    }
}
