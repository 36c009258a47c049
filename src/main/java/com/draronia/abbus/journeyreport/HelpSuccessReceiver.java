package com.draronia.abbus.journeyreport;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * A help request on the chosen line went through: its help count goes up.
 */
class HelpSuccessReceiver extends BroadcastReceiver {
    final NearbyLineActivity activity;

    HelpSuccessReceiver(NearbyLineActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        activity.updateReportCount(false);
        activity.adapter.notifyDataSetChanged();
    }
}
