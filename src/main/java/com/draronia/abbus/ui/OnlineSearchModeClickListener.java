/*
 * Dialog click listener that shows the set_online_search_mode toast and switches the offline data
 * manager to search mode 0.
 */
package com.draronia.abbus.ui;

import android.app.Activity;
import android.content.DialogInterface;

import com.draronia.abbus.bus.AbbusApplication;
import com.draronia.abbus.bus.R;

class OnlineSearchModeClickListener implements DialogInterface.OnClickListener {
    private final Activity activity;

    OnlineSearchModeClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        UiHelper.showToastById(activity, R.string.set_online_search_mode);
        // The mode is set after the toast, whichever button was clicked.
        AbbusApplication.getInstance().getOfflineDataManager().setSearchMode(0);
    }
}
