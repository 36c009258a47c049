/*
 * Click listener that OfflineDataAdapter sets on an expanded row's detail layout; a click runs no
 * code here.
 */
package com.draronia.abbus.offlinedata;

import android.view.View;

class DetailClickListener implements View.OnClickListener {

    final OfflineDataAdapter adapter;

    DetailClickListener(OfflineDataAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {

    }
}
