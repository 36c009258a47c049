/*
 * Forwards every broadcast it receives to the owning CountryListActivity, which reloads the green
 * user through loadGreenUser; the intent's contents are ignored.
 */
package com.draronia.abbus.greentrip;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class CountryListReceiver extends BroadcastReceiver {

    final CountryListActivity activity;

    CountryListReceiver(CountryListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        activity.loadGreenUser();
    }
}
