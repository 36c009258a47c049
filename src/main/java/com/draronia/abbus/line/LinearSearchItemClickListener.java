/*
 * Item click listener for the linear search base activity's history list. When offline data needs
 * a prompt it shows the offline-data dialog instead. Otherwise it forwards the click, plus the
 * activity itself, to onHistoryItemClick.
 */
package com.draronia.abbus.line;

import android.view.View;
import android.widget.AdapterView;

import com.draronia.abbus.bus.AbbusApplication;
import com.draronia.abbus.ui.UiHelper;

/**
 * Click listener: item selection inside linear search base activity
 */
class LinearSearchItemClickListener implements AdapterView.OnItemClickListener {
    final LinearSearchBaseActivity activity;

    LinearSearchItemClickListener(LinearSearchBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (AbbusApplication.getInstance().getOfflineDataManager().needsOfflinePrompt(activity)) {
            UiHelper.showOfflineDataDialog(activity);
        } else {
            activity.onHistoryItemClick(parent, view, position, id, activity);
        }
    }
}
