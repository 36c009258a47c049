/*
 * Refreshes the personal center on any broadcast it receives. It rebinds the header, rebuilds the
 * profile items and coin list, and only then notifies the adapter, so the list redraws with the
 * rebuilt data.
 */
package com.draronia.abbus.personalcenter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class PersonalCenterCoinReceiver extends BroadcastReceiver {

    final PersonalCenterActivity activity;

    PersonalCenterCoinReceiver(final PersonalCenterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        activity.bindHeaderViews(activity.headView);
        
        activity.buildProfileItems();
        activity.refreshCoinList();
        activity.adapter.notifyDataSetChanged();
    }

}
