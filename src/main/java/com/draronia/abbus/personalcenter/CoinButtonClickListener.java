/*
 * Handles the "log in to get coins" button. It records an analytics event, then asks the owning
 * LogoutCoinItem to open the login page from the activity passed in at construction.
 */
package com.draronia.abbus.personalcenter;

import android.app.Activity;
import android.view.View;

import com.draronia.abbus.app.Analytics;

class CoinButtonClickListener implements View.OnClickListener {
    
    final LogoutCoinItem owner;
    private final Activity activity;

    CoinButtonClickListener(LogoutCoinItem owner, Activity activity) {
        this.owner = owner;
        this.activity = activity;
    }
    
    @Override
    public void onClick(View v) {
        Analytics.logEvent(activity, "EVNET_ID_PERSONAL_CENTER_GREEN_TRIP_LOGIN_TO_GET_COIN");
        owner.openLoginPage(activity);        
    }

}
