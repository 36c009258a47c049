/*
 * Reloads MyCarbonActivity by calling its init on every broadcast, exactly as LoginStateReceiver
 * does, and ignores the intent.
 */
package com.draronia.abbus.personalcenter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class MyCarbonRefreshReceiver extends BroadcastReceiver {
    
    final MyCarbonActivity activity;

    MyCarbonRefreshReceiver(MyCarbonActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onReceive(Context context, Intent intent) {
        activity.init();
    }
}
