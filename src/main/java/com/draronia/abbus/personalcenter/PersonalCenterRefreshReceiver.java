/*
 * Rebuilds the personal center on any broadcast it receives. It rebuilds the profile items and
 * coin list first, then the header. It then resets paging and reapplies activity.checkedId through
 * setCheckedTab, so the tab is reapplied after paging has been reset.
 */
package com.draronia.abbus.personalcenter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class PersonalCenterRefreshReceiver extends BroadcastReceiver {

    final PersonalCenterActivity activity;

    PersonalCenterRefreshReceiver(PersonalCenterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        activity.buildProfileItems();
        activity.refreshCoinList();
        activity.bindHeaderViews(activity.headView);
        activity.resetPaging();
        activity.setCheckedTab(activity.checkedId);
    }
}
