/*
 * Long-click listener for an expanded update-list row's detail layout; returning false leaves the
 * event unconsumed, so normal handling continues.
 */
package com.draronia.abbus.offlinedata;

import android.view.View;

class UpdateDetailLongClickListener implements View.OnLongClickListener {

    final OfflineDataUpdateAdapter adapter;

    UpdateDetailLongClickListener(OfflineDataUpdateAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public boolean onLongClick(View v) {
        return false;
    }
}
