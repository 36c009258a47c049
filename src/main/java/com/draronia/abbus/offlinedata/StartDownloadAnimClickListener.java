/*
 * Click handler for the update-all action: logs an analytics event, records the clicked view's
 * position in the window, then starts downloads for every item needing update with a
 * SelectionListener as the result callback.
 */
package com.draronia.abbus.offlinedata;

import android.view.View;

import com.draronia.abbus.app.Analytics;

class StartDownloadAnimClickListener implements View.OnClickListener {
    final OfflineDataDownloadManagerFragment.OfflineDataPagerAdapter panel;

    StartDownloadAnimClickListener(OfflineDataDownloadManagerFragment.OfflineDataPagerAdapter panel) {
        this.panel = panel;
    }

    @Override
    public void onClick(View v) {
        Analytics.logEvent(panel.fragment.getActivity(),
                "EVENT_ID_DOWNLOAD_ALL_UPDATE");
        // getLocationInWindow fills a two-element array with x and y, so the array is allocated
        // first.
        panel.fragment.tabIds = new int[2];
        v.getLocationInWindow(panel.fragment.tabIds);
        OfflineDataDownloader.startDownloadWithCallback(
                panel.fragment.new SelectionListener(),
                panel.fragment.getActivity(), panel.collectNeedUpdate(), true);
    }
}
