/*
 * Click handler that calls selectTab(true) on the fragment only when the panel reports no items
 * needing update; otherwise the click does nothing.
 */
package com.draronia.abbus.offlinedata;

import android.view.View;

class RefreshWhenEmptyClickListener implements View.OnClickListener {
    final OfflineDataDownloadManagerFragment.OfflineDataPagerAdapter panel;

    RefreshWhenEmptyClickListener(OfflineDataDownloadManagerFragment.OfflineDataPagerAdapter panel) {
        this.panel = panel;
    }

    @Override
    public void onClick(View v) {
        int visbleItemCount = panel.countNeedUpdate();

        if (visbleItemCount <= 0) {
            panel.fragment.selectTab(true);
        }
    }
}
