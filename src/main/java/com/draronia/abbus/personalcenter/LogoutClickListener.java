/*
 * Click handler for the logout button of a profile item. It records an analytics logout event,
 * then calls the item's logout.
 */
package com.draronia.abbus.personalcenter;

import android.view.View;

import com.draronia.abbus.app.Analytics;

class LogoutClickListener implements View.OnClickListener {
    
    final PersonProfileItem item;

    LogoutClickListener(PersonProfileItem item) {
        this.item = item;
    }
    
    @Override
    public void onClick(View v) {
        Analytics.logEvent(item.activity, "EVENT_ID_LOGOUT");
        item.logout();
    }
}
