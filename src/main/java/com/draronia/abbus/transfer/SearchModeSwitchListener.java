/*
 * Reacts to the search-mode checkbox: checked stores mode 0 and shows an online toast, unchecked
 * stores mode 1. When going offline, a WhereBusTab runs its own offline check. Any other activity
 * shows a toast, or, if the last city's offline file is not ready, a prompt whose negative button
 * opens the offline data manager. Each toggle is logged as an analytics event after the mode is
 * stored.
 */
package com.draronia.abbus.transfer;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;

import com.draronia.abbus.app.Analytics;
import com.draronia.abbus.bus.AbbusApplication;
import com.draronia.abbus.bus.R;
import com.draronia.abbus.offlinedata.OfflineDataDownloadManagerFragment;
import com.draronia.abbus.offlinedata.OfflineDataManager;
import com.draronia.abbus.offlinedata.OfflineDataManagerActivity;
import com.draronia.abbus.offlinedata.SearchModePrefs;
import com.draronia.abbus.ui.UiHelper;
import com.draronia.abbus.wherebus.WhereBusTab;
import com.draronia.common.widget.MyCheckBox;

public class SearchModeSwitchListener implements MyCheckBox.CheckedChangeListener {

    private Activity activity;
    /**
     * Fetched from the application when the listener is constructed, so the application instance
     * must exist by then.
     */
    private SearchModePrefs offlineManager = AbbusApplication.getInstance().getOfflineDataManager();

    public SearchModeSwitchListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(View view, boolean checked) {
        if (checked) {
            enableOnlineMode();
        } else {
            enableOfflineMode();
        }
        Analytics.logEvent(activity, "EVENT_ID_TRANSFER_SWITCH_SEARCH_MODE");
    }

    private void enableOfflineMode() {
        offlineManager.setSearchMode(1);
        // WhereBusTab gets its own check instead of the readiness test and prompt below.
        if (activity instanceof WhereBusTab) {
            ((WhereBusTab) activity).checkOfflineToast();
        } else {
            // Readiness is tested for the favorite manager's last city; mode 1 is already stored
            // whether or not that data exists.
            if (!OfflineDataManager.getInstance(activity).isOfflineFileReady(AbbusApplication.getInstance().getFavoriteManager().getLastCity())) {
                showOfflineDownloadPrompt();
            } else {
                UiHelper.showToastById(activity, R.string.set_offline_search_mode);
            }
        }
    }

    private void enableOnlineMode() {
        offlineManager.setSearchMode(0);
        UiHelper.showToastById(activity, R.string.set_online_search_mode);
    }

    private void showOfflineDownloadPrompt() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        // The positive button does nothing of its own; the negative one calls
        // gotoOfflineDataDownloadManagerActivity.
        builder.setMessage("离线模式开启成功，请先下载离线数据包")
                .setPositiveButton("", new OfflinePromptPositiveListener(this))
                .setNegativeButton("", new OfflinePromptNegativeListener(this));
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    final void gotoOfflineDataDownloadManagerActivity() {
        // The manager opens with the choose-city radio button checked and, in the download
        // fragment's bundle, the has-downloaded tab selected; both travel under the
        // EXTRA_DOWNLOAD_MANAGER_ACTIVITY_DATA key.
        Intent intent = new Intent(activity, OfflineDataManagerActivity.class);
        OfflineDataManagerActivity.OfflineDataManagerActivityIntentData data = new OfflineDataManagerActivity.OfflineDataManagerActivityIntentData();
        data.setCheckedId(R.id.chooseCityRadioBtn);
        OfflineDataDownloadManagerFragment.BundleData bundleData = new OfflineDataDownloadManagerFragment.BundleData();
        bundleData.selectedTab = R.id.hasDownloadRadioBtn;
        data.setBundleData(bundleData);
        intent.putExtra("EXTRA_DOWNLOAD_MANAGER_ACTIVITY_DATA", data);
        activity.startActivity(intent);
    }
}
