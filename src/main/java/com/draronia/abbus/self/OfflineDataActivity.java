/*
 * Builds the offline-data settings screen from two rounded panels and a description text. The
 * first panel is an arrow row that uses the same `itemClickListener` as the action bar. The second
 * is a switch row whose toggle background reflects the stored Wi-Fi auto-update setting.
 * `gotoOfflineDataDownloadManagerActivity` opens the data manager screen, preselecting its
 * download-manager radio button and, inside that, the "has download" tab. Both listeners are
 * created with this activity when the instance is constructed.
 */
package com.draronia.abbus.self;

import android.content.Intent;
import android.os.Bundle;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.draronia.abbus.bus.AbbusApplication;
import com.draronia.abbus.bus.R;
import com.draronia.abbus.offlinedata.OfflineDataDownloadManagerFragment;
import com.draronia.abbus.offlinedata.OfflineDataManagerActivity;
import com.draronia.abbus.ui.UiHelper;
import com.draronia.common.widget.PanelItemListener;
import com.draronia.common.widget.RoundPanel;

public class OfflineDataActivity extends SettingActivity {
    /**
     * This listener is given both to `setOnActionClickListener` and to the first panel, so action
     * clicks and row clicks share one handler.
     */
    private PanelItemListener itemClickListener = new OfflineDataListener(this);
    private CompoundButton.OnCheckedChangeListener checkedChangeListener = new WifiAutoLoadListener(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // itemNames is assigned before super.onCreate so it is ready for anything the base class
        // builds there. populateList reads indexes 0 and 1, so the array needs at least two entries.
        itemNames = getResources().getStringArray(R.array.self_setting_offline_data);
        super.onCreate(savedInstanceState);
        setTitle(R.string.self_offline_data_manager);
        setOnActionClickListener(itemClickListener);
    }

    final void gotoOfflineDataDownloadManagerActivity() {
        Intent intent = new Intent(this, OfflineDataManagerActivity.class);
        OfflineDataManagerActivity.OfflineDataManagerActivityIntentData data = new OfflineDataManagerActivity.OfflineDataManagerActivityIntentData();
        data.setCheckedId(R.id.downloadMnangerRadioBtn);
        // The nested bundle data sets the fragment's tab, while `data` itself sets the outer radio
        // button. Both travel as one extra.
        OfflineDataDownloadManagerFragment.BundleData bundleData = new OfflineDataDownloadManagerFragment.BundleData();
        bundleData.selectedTab = R.id.hasDownloadRadioBtn;
        data.setBundleData(bundleData);
        intent.putExtra("EXTRA_DOWNLOAD_MANAGER_ACTIVITY_DATA", data);
        startActivity(intent);
    }

    @Override
    protected void populateList() {
        // Clearing first means repeated calls rebuild the list instead of appending duplicate
        // panels.
        container.removeAllViews();
        RoundPanel panel = new RoundPanel(this);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // The same `layoutParams` object is later reused for the second panel, so each panel gets
        // the 10dp bottom margin.
        layoutParams.bottomMargin = UiHelper.dpToPx(this, 10);
        panel.setLayoutParams(layoutParams);
        panel.addItems(new RoundPanel.ArrowItem(itemNames[0], itemNames[0], true));
        panel.setOnItemClickListener(itemClickListener);
        container.addView(panel);

        RoundPanel panel2 = new RoundPanel(this);
        RoundPanel.SwitchItem item = new RoundPanel.SwitchItem(itemNames[1], itemNames[1], checkedChangeListener, false);
        panel2.addItems(item);

        // The toggle's look comes from the stored setting read here, not from the `SwitchItem`'s
        // last argument. If `getToggle` returns null, no background is set.
        ToggleButton toggle = item.getToggle();
        if (toggle != null) {
            if (AbbusApplication.getInstance().getFavoriteManager().isWifiAutoUpdateOfflineData()) {
                toggle.setBackgroundResource(R.drawable.wifi_auto_load_on);
            } else {
                toggle.setBackgroundResource(R.drawable.wifi_auto_load_off);
            }

        }
        panel2.setLayoutParams(layoutParams);
        container.addView(panel2);
        TextView descriptionView = createDescriptionView();
        container.addView(descriptionView);

    }

    private TextView createDescriptionView() {
        TextView textView = new TextView(this);
        String str1 = "离线模式下，公交换乘、线路和站点查询，畅享零流量。";
        String str2 = "\n\n使用“车在哪、附近线路、附近站点”等功能，因需要联网定位，仍有可能消耗流量。";
        UiHelper.setColoredText(this, textView, str1, str2, R.color.light_gray2);
        // The padding is 20 raw pixels, not dp, unlike the margin above that goes through
        // `dpToPx`. `setTextSize(16)` is in sp.
        textView.setPadding(20, 20, 20, 20);
        textView.setTextSize(16);
        textView.setBackgroundColor(getResources().getColor(R.color.background));
        return textView;

    }

}
