/*
 * Broadcast receiver that only sets the activity's needsReload flag on each broadcast; it does no
 * view work itself, leaving the activity to act on the flag.
 */
package com.draronia.abbus.line;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receiver: marks the activity for reload
 */
class LinearSearchBaseReceiver extends BroadcastReceiver {
    final LinearSearchBaseActivity activity;

    LinearSearchBaseReceiver(LinearSearchBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        activity.needsReload = true;
    }
}
