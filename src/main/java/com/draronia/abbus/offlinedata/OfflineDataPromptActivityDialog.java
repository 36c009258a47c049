/*
 * Shows an alert as soon as it is created, saying the city has no offline data, with one button to
 * download data and one to switch query mode. The class also builds the Intent that opens
 * OfflineDataManagerActivity on its downloading tab for the user's last city.
 */
package com.draronia.abbus.offlinedata;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.draronia.abbus.bus.AbbusApplication;
import com.draronia.abbus.bus.R;
import com.draronia.abbus.config.ABCity;
import com.draronia.abbus.config.ABLocalCityConfig;
import com.draronia.abbus.offlinedata.OfflineDataDownloadManagerFragment.BundleData;

import java.util.ArrayList;

public class OfflineDataPromptActivityDialog extends Activity {

	AlertDialog dialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		showPromptDialog();

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		// Only KEYCODE_UNKNOWN is swallowed; every other key goes to the default handling.
		case KeyEvent.KEYCODE_UNKNOWN:
			System.out.println("ACTION_DOWN");
			return true;
		default:
			return super.onKeyDown(keyCode, event);

		}

	}

	private void showPromptDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(OfflineDataPromptActivityDialog.this);
		builder.setMessage("未下载该城市离线数据包，无法使用离线模式，您可以")
				.setPositiveButton("下载离线数据", new OpenDownloadManagerListener(OfflineDataPromptActivityDialog.this))
				.setNegativeButton("切换查询模式", new SetOnlineModeListener(OfflineDataPromptActivityDialog.this));
		dialog = builder.create();
		dialog.show();
		dialog.setOnKeyListener(new DismissOnBackListener(OfflineDataPromptActivityDialog.this));
	}
	
	final void gotoOfflineDataDownloadManagerActivity() {
		Intent intent = new Intent(OfflineDataPromptActivityDialog.this,
				OfflineDataManagerActivity.class);
		BundleData bundleData = new BundleData();
		// The inner tab is the downloading tab, and the city list holds one entry: the city found
		// from the favorite manager's last city name. checkedId is left at its default, the
		// download manager radio.
		bundleData.selectedTab = R.id.downloadingRadioBtn;
		ArrayList<ABCity> citys = new ArrayList<ABCity>();
		citys.add(ABLocalCityConfig.getAbCityByName(AbbusApplication.getInstance().getFavoriteManager().getLastCity()));
		bundleData.setCities(citys);
		// OfflineDataManagerActivity reads this extra as OfflineDataManagerActivityIntentData
		OfflineDataManagerActivity.OfflineDataManagerActivityIntentData intentData = new OfflineDataManagerActivity.OfflineDataManagerActivityIntentData();
		intentData.setBundleData(bundleData);
		intent.putExtra("EXTRA_DOWNLOAD_MANAGER_ACTIVITY_DATA", intentData);
		startActivity(intent);
	}

}
