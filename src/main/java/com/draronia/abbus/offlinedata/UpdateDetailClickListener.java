/*
 * Click listener that OfflineDataUpdateAdapter sets on an expanded row's detail layout; a click
 * runs no code here.
 */
package com.draronia.abbus.offlinedata;

import android.view.View;

class UpdateDetailClickListener implements View.OnClickListener {

    final OfflineDataUpdateAdapter adapter;

    UpdateDetailClickListener(OfflineDataUpdateAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {

    }
}
