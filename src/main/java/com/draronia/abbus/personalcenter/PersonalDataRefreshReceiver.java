/*
 * On any broadcast, rebinds the header view of PersonalDataActivity, rebuilds its items and then
 * notifies the adapter. Neither the context nor the intent is read.
 */
package com.draronia.abbus.personalcenter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class PersonalDataRefreshReceiver extends BroadcastReceiver {
    final PersonalDataActivity activity;

    PersonalDataRefreshReceiver(PersonalDataActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        this.activity.bindHeader(activity.headView);
        this.activity.buildItems();
        // The adapter is notified last, after the rebuilt items are in place.
        this.activity.adapter.notifyDataSetChanged();
    }
}
