/*
 * On a login broadcast, sets pendingRefresh on PersonalGoldActivity, then reinitialises its data,
 * resets paging and refreshes the view, in that order.
 */
package com.draronia.abbus.personalcenter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class PersonalGoldLoginReceiver extends BroadcastReceiver {
    final PersonalGoldActivity activity;

    PersonalGoldLoginReceiver(PersonalGoldActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        this.activity.pendingRefresh = true;
        this.activity.initData();
        this.activity.resetPaging();
        this.activity.refreshView();
    }
}
