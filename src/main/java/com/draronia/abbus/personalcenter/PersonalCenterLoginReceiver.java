/*
 * On any broadcast it receives, it marks the activity for reload, then passes the same context and
 * intent to the activity's logout receiver, so both cases share one refresh path.
 */
package com.draronia.abbus.personalcenter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class PersonalCenterLoginReceiver extends BroadcastReceiver {

    final PersonalCenterActivity activity;

    PersonalCenterLoginReceiver(PersonalCenterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        activity.needReload = true;
        activity.logoutReceiver.onReceive(context, intent);
    }
}
