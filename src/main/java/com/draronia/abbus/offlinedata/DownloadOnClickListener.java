/*
 * Click handler that starts downloads for the panel's items picked by collectByState(true), with
 * the progress dialog shown and no result callback.
 */
package com.draronia.abbus.offlinedata;

import android.view.View;

class DownloadOnClickListener implements View.OnClickListener {
    final OfflineDataDownloadManagerFragment.OfflineDataPagerAdapter panel;

    DownloadOnClickListener(OfflineDataDownloadManagerFragment.OfflineDataPagerAdapter panel) {
        this.panel = panel;
    }

    @Override
    public void onClick(View v) {
        OfflineDataDownloader.startDownload(panel.fragment.getActivity(),
                panel.collectByState(true), true);
    }
}
