/*
 * On any broadcast, reloads the current user from the favorite manager into
 * GreentripHomeActivity.userInfo, then calls showLoggedInViews, where HomeRefreshReceiver calls
 * updateLoginViews.
 */
package com.draronia.abbus.greentrip;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.draronia.abbus.bus.AbbusApplication;

class HomeStatusReceiver extends BroadcastReceiver {

    final GreentripHomeActivity activity;

    HomeStatusReceiver(GreentripHomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        activity.userInfo = AbbusApplication.getInstance().getFavoriteManager().getUser();
        activity.showLoggedInViews();
    }

}
