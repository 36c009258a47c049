/*
 * Logs the tap, then opens SubwayActivity. The intent carries the tab's current city, subway city,
 * city pinyin, saved subway version and whether a subway update is available.
 */
package com.draronia.abbus.transfer;

import android.content.Intent;
import android.view.View;

import com.draronia.abbus.app.Analytics;
import com.draronia.abbus.subway.SubwayActivity;

class SubwayButtonClickListener implements android.view.View.OnClickListener {

	final TransferTab tab;

	SubwayButtonClickListener(TransferTab transfertab) {
		tab = transfertab;
	}

	@Override
	public void onClick(View v) {
		Analytics.logEvent(tab, "subway_btn_clicked");
		Intent intent = new Intent();
		intent.putExtra("current_city", tab.currentCity);
		intent.putExtra("is_need_refresh", tab.subwayUpdateAvailable);
		intent.putExtra("subway_city", tab.currentSubwayCity);
		intent.putExtra("city_pin_yin", tab.cityPinYin);
		intent.putExtra("save_version", tab.subwayVersion);
		intent.setClass(tab, SubwayActivity.class);
		tab.startActivity(intent);
	}
}
