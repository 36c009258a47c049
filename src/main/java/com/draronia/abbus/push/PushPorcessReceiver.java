/*
 * Receives the broadcast sent when an action 0 or 2 notification is tapped, unparcels its
 * PushMessage and passes it to PushDispatcher.dispatch. An intent without that extra is ignored.
 */
package com.draronia.abbus.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class PushPorcessReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {

        PushMessage pushMessage = intent.getParcelableExtra("EXTRA_PUSH_MESSAGE");


        if (pushMessage != null) {
            PushDispatcher.getInstance().dispatch(pushMessage);
        }
    }
}
