/*
 * Routes taps on the settings panel to the recommend, share, about page, feedback, store rating,
 * version check and survey actions of SettingActivity.
 */
package com.draronia.abbus.self;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.draronia.abbus.bus.AbbusApplication;
import com.draronia.abbus.bus.BrowserWebActivity;
import com.draronia.abbus.more.RecommendActivity;
import com.draronia.abbus.ui.ShareHelper;
import com.draronia.common.widget.PanelItemListener;
import com.qihoo.gamead.QihooAdAgent;

/**
 * Dispatches panel taps by matching the tapped label against itemNames entries 0 to 6. A label
 * matching none of them does nothing.
 */
class SettingItemClickListener implements PanelItemListener {
	final SettingActivity activity;

	SettingItemClickListener(SettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemSelected(String takenString, int position) {
		// The checks run in order, so if two itemNames entries had the same label, only the first
		// action would run.
		if (activity.itemNames[0].equals(takenString)) {
			openRecommend();
		} else if (activity.itemNames[1].equals(takenString)) {
			ShareHelper.share(activity, activity.buildShareData());
		} else if (activity.itemNames[2].equals(takenString)) {
			// The about page opens in BrowserWebActivity with a URL built by the activity, a fixed
			// title and the new-activity flag set.
			Intent intent = new Intent(activity, BrowserWebActivity.class);
			intent.putExtra("EXTRA_WEB_URL", activity.buildAboutUrl());
			intent.putExtra("EXTRA_WEB_TITLE", "关于我们");
			intent.putExtra("EXTRA_WEB_OPEN_IN_NEW_ACTIVITY", true);
			activity.startActivity(intent);
		} else if (activity.itemNames[3].equals(takenString)) {
			activity.openFeedback();
		} else if (activity.itemNames[4].equals(takenString)) {
			// Opens the app's store page through a market: URI. Any exception, such as no app
			// handling that scheme, is swallowed, so the tap then does nothing.
			try {
				activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri
						.parse("market://details?id=" + activity.getPackageName())));
				Log.d("url:", Uri.parse("market://details?id=" + activity.getPackageName()).toString());
			} catch (Exception e) {
			}
		} else if (activity.itemNames[5].equals(takenString)) {
			activity.checkAppVersion();
		} else if (activity.itemNames[6].equals(takenString)) {
			activity.openSurvey();
		}

	}
	
	
	/** 打开推荐页面 **/
	protected void openRecommend() {
		// When the configured source equals 8, loads an ad through QihooAdAgent; any other source
		// opens RecommendActivity.
		if (AbbusApplication.getInstance().getConfigManager().getSource() == 8) {
			QihooAdAgent.loadAd(activity);
		} else {
			Intent intent = new Intent(activity, RecommendActivity.class);
			activity.startActivity(intent);
		}

	}
}
