/*
 * On any broadcast, reloads the current user from the favorite manager into
 * GreentripHomeActivity.userInfo, then redraws the login-dependent views; the field is assigned
 * before updateLoginViews is called.
 */
package com.draronia.abbus.greentrip;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.draronia.abbus.bus.AbbusApplication;

class HomeRefreshReceiver extends BroadcastReceiver {

    final GreentripHomeActivity activity;

    HomeRefreshReceiver(GreentripHomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        activity.userInfo = AbbusApplication.getInstance().getFavoriteManager().getUser();
        activity.updateLoginViews();
    }

}
