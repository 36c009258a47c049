/*
 * Lets the user choose online or offline search mode, stored as 0 or 1 in SearchModePrefs. On
 * start, the stored value only sets the two flags and the check boxes. A click on the other row
 * saves the new value, then either finishes with a toast or, for offline mode without a data file
 * for the last city, asks whether to download now. gotoDownloadedDataManager opens the manager on
 * its city chooser page.
 */
package com.draronia.abbus.offlinedata;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.draronia.abbus.app.baseactivity.BaseActivity;
import com.draronia.abbus.bus.AbbusApplication;
import com.draronia.abbus.bus.R;
import com.draronia.abbus.offlinedata.OfflineDataDownloadManagerFragment.BundleData;
import com.draronia.abbus.ui.UiHelper;

public class SwitchSearchModeActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * After loadSearchMode the two flags hold opposite values; clicks compare against them so that
	 * a mode already chosen is not saved again.
	 */
	private boolean offlineMode;
	private boolean onlineMode;
	private SearchModePrefs searchModeSetting;
	private LinearLayout offLineLayout;
	private LinearLayout onLineLayout;
	private CheckBox onlineCheckBox;
	private CheckBox offlineCheckBox;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_switch_search_mode);
		setTitle(R.string.search_mode);
		findViews();
		loadSearchMode();
		setListeners();
	}

	private void findViews() {
		onLineLayout = (LinearLayout) findViewById(R.id.onLineLl);
		offLineLayout = (LinearLayout) findViewById(R.id.offLineLl);
		onlineCheckBox = (CheckBox) findViewById(R.id.onlineCb);
		offlineCheckBox = (CheckBox) findViewById(R.id.offlineCb);
	}

	private void loadSearchMode() {
		searchModeSetting = AbbusApplication.getInstance().getOfflineDataManager();
		// 0: online, 1: offline
		if (searchModeSetting.getSearchMode() == 0) {
			selectOnlineMode(false);
		} else {
			selectOfflineMode(false);
		}
	}

	private void setListeners() {
		onLineLayout.setOnClickListener(this);
		offLineLayout.setOnClickListener(this);
	}

	private void selectOnlineMode(boolean userAction) {
		onlineMode = true;
		offlineMode = false;
		onlineCheckBox.setChecked(true);
		offlineCheckBox.setChecked(false);
		if (userAction) {
			searchModeSetting.setSearchMode(0);
		}
	}

	private void selectOfflineMode(boolean userAction) {
		offlineMode = true;
		onlineMode = false;
		offlineCheckBox.setChecked(true);
		onlineCheckBox.setChecked(false);
		if (userAction) {
			searchModeSetting.setSearchMode(1);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// A default placed first changes nothing, because Java matches case labels wherever
		// default sits.
		default:
			break;
		case R.id.onLineLl:
			onOnlineClicked();
			break;
		case R.id.offLineLl:
			onOfflineClicked();
			break;
		}
	}

	private void onOnlineClicked() {
		if (onlineMode) {
			// Clicking the current mode only re-checks its box and saves nothing.
			onlineCheckBox.setChecked(true);
		} else {
			selectOnlineMode(true);
			UiHelper.showToastById(this, R.string.set_online_search_mode);
			finish();
		}
	}

	private void onOfflineClicked() {
		if (offlineMode) {
			offlineCheckBox.setChecked(true);
		} else {
			// The offline mode is saved before the file check, so it stays set whichever prompt
			// button the user picks.
			selectOfflineMode(true);
			if (!OfflineDataManager.getInstance(this).isOfflineFileReady(
					AbbusApplication.getInstance().getFavoriteManager().getLastCity())) {
				showDownloadPrompt();
			} else {
				UiHelper.showToastById(this, R.string.set_offline_search_mode);
				finish();
			}
		}
	}
	
	private void showDownloadPrompt() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		AlertDialog dialog;
		String prompt = "离线模式开启成功，请先下载离线数据包";
		builder.setMessage(prompt).setPositiveButton("稍后",
				new FinishActivityListener(SwitchSearchModeActivity.this)).setNegativeButton("现在下载",
				new FinishOnClickListener(SwitchSearchModeActivity.this));
		dialog = builder.create();
		dialog.show();
	}
	
	final void gotoDownloadedDataManager() {
		Intent intent = new Intent(SwitchSearchModeActivity.this,
				OfflineDataManagerActivity.class);
		OfflineDataManagerActivity.OfflineDataManagerActivityIntentData intentData = new OfflineDataManagerActivity.OfflineDataManagerActivityIntentData();
		// Opens the pager on the city chooser page, while the download manager's inner tab is
		// preset to hasDownloadRadioBtn.
		intentData.setCheckedId(R.id.chooseCityRadioBtn);
		BundleData bundleData = new BundleData();
		bundleData.selectedTab = R.id.hasDownloadRadioBtn;
		intentData.setBundleData(bundleData);
		intent.putExtra("EXTRA_DOWNLOAD_MANAGER_ACTIVITY_DATA", intentData);
		startActivity(intent);
	}
	
}
