/*
 * Long-click listener for an expanded row's detail layout; returning false leaves the long click
 * unconsumed, so normal handling continues.
 */
package com.draronia.abbus.offlinedata;

import android.view.View;

class DetailLongClickListener implements View.OnLongClickListener {

    final OfflineDataAdapter adapter;

    DetailLongClickListener(OfflineDataAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public boolean onLongClick(View v) {
        return false;
    }
}
