/*
 * Reinitializes MyCarbonActivity by calling its init on every broadcast it receives. The intent's
 * contents are ignored.
 */
package com.draronia.abbus.personalcenter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class LoginStateReceiver extends BroadcastReceiver {
    
    final MyCarbonActivity activity;

    LoginStateReceiver(MyCarbonActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onReceive(Context context, Intent intent) {
        activity.init();
    }

}
