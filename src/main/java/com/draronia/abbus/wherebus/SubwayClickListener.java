/*
 * Opens the subway screen. It logs an analytics event, then starts SubwayActivity with the tab's
 * city, refresh flag, subway city, pinyin and version passed as intent extras.
 */
package com.draronia.abbus.wherebus;

import android.content.Intent;
import android.view.View;

import com.draronia.abbus.app.Analytics;
import com.draronia.abbus.subway.SubwayActivity;

class SubwayClickListener implements android.view.View.OnClickListener {
	final WhereBusTab tab;

	SubwayClickListener(WhereBusTab whereBus) {
		super();
		this.tab = whereBus;
	}

	@Override
	public void onClick(View v) {
		Analytics.logEvent(tab.activity, "subway_btn_clicked");
        Intent tmpIntent = new Intent();
        // The key names must match the names the subway screen reads.
        tmpIntent.putExtra("current_city", tab.currentCity);
        tmpIntent.putExtra("is_need_refresh", tab.needsSubwayUpdate);
        tmpIntent.putExtra("subway_city", tab.subwayCity);
        tmpIntent.putExtra("city_pin_yin", tab.cityPinYin);
        tmpIntent.putExtra("save_version", tab.cityVersion);
        tmpIntent.setClass(tab.activity, SubwayActivity.class);
        tab.startActivity(tmpIntent);
	}
}
