/*
 * Dialog click listener that opens the offline data manager screen with the choose-city option
 * checked and the downloaded tab selected.
 */
package com.draronia.abbus.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import com.draronia.abbus.bus.R;
import com.draronia.abbus.offlinedata.OfflineDataDownloadManagerFragment;
import com.draronia.abbus.offlinedata.OfflineDataManagerActivity;

class OfflineDataClickListener implements DialogInterface.OnClickListener {
    private final Activity activity;

    OfflineDataClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

        Intent intent = new Intent(activity, OfflineDataManagerActivity.class);
        // The tab choice travels nested inside the activity's intent data as BundleData.
        OfflineDataManagerActivity.OfflineDataManagerActivityIntentData data = new OfflineDataManagerActivity.OfflineDataManagerActivityIntentData();
        data.setCheckedId(R.id.chooseCityRadioBtn);

        OfflineDataDownloadManagerFragment.BundleData bundleData = new OfflineDataDownloadManagerFragment.BundleData();
        bundleData.selectedTab = R.id.hasDownloadRadioBtn;
        data.setBundleData(bundleData);

        // The data is put under a string key, so the receiving activity must read exactly this
        // key.
        intent.putExtra("EXTRA_DOWNLOAD_MANAGER_ACTIVITY_DATA", data);

        activity.startActivity(intent);

    }

}
