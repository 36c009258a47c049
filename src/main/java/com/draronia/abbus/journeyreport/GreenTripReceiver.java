/*
 * Broadcast receiver for the green trip record screen. On each broadcast it reloads the session
 * user, requests the green user data when someone is logged in, and then redraws the views.
 */
package com.draronia.abbus.journeyreport;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class GreenTripReceiver extends BroadcastReceiver {
    final GreenTripRecordActivity activity;

    GreenTripReceiver(GreenTripRecordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        activity.userInfo = activity.appSession.getUser();
        if (activity.isLoggedIn()) {
            activity.requestGreenUser();
        }
        activity.refreshViews();
    }
}
