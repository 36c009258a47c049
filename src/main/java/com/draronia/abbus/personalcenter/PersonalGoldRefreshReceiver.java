/*
 * On each broadcast, reinitialises PersonalGoldActivity's data and notifies its adapter, leaving
 * paging and pendingRefresh untouched.
 */
package com.draronia.abbus.personalcenter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class PersonalGoldRefreshReceiver extends BroadcastReceiver {
    final PersonalGoldActivity activity;

    PersonalGoldRefreshReceiver(PersonalGoldActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        this.activity.initData();
        this.activity.adapter.notifyDataSetChanged();
    }
}
