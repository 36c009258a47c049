/*
 * Click handler that takes the panel's items picked by collectByState(false) and passes them to
 * queueDownloads, which updates each item's task in the store without any network check or
 * refresh.
 */
package com.draronia.abbus.offlinedata;

import android.view.View;

class DownloadNoFlagClickListener implements View.OnClickListener {
    final OfflineDataDownloadManagerFragment.OfflineDataPagerAdapter panel;

    DownloadNoFlagClickListener(OfflineDataDownloadManagerFragment.OfflineDataPagerAdapter panel) {
        this.panel = panel;
    }

    @Override
    public void onClick(View v) {
        OfflineDataDownloader.queueDownloads(panel.fragment.getActivity(),
                panel.collectByState(false));
    }
}
