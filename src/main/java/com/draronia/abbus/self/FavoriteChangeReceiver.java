/*
 * Broadcast receiver that rebuilds FavoriteActivity's list on every broadcast it gets.
 */
package com.draronia.abbus.self;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class FavoriteChangeReceiver extends BroadcastReceiver{

    FavoriteChangeReceiver(FavoriteActivity favoriteActivity) {
        activity = favoriteActivity;
    }

    final FavoriteActivity activity;

    @Override
    public void onReceive(Context context, Intent intent) {
        // Ignores the intent's contents; any delivered broadcast triggers a full initList.
        activity.initList();
    }
}
