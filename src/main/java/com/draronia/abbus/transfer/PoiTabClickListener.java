/*
 * Each tab button gets one of these, holding the tab's position in the picker's tab list as addTab
 * fixed it.
 */
package com.draronia.abbus.transfer;

import android.view.View;

/**
 * Shows one of the picker's tabs.
 */
class PoiTabClickListener implements View.OnClickListener {
	final POIProviderActivity activity;
	private final int index;

	PoiTabClickListener(POIProviderActivity activity, int index) {
		this.activity = activity;
		this.index = index;
	}

	@Override
	public void onClick(View v) {
		activity.showTab(index);
	}
}
