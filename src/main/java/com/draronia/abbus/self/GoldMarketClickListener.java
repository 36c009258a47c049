/*
 * Menu click handler for SelfActivity. It logs the gold market analytics event and then opens the
 * market through IntentNavigator.
 */
package com.draronia.abbus.self;

import com.draronia.abbus.app.Analytics;
import com.draronia.abbus.ui.IntentNavigator;

class GoldMarketClickListener implements SelfMenuItem.OnItemClickListener {
	final SelfActivity activity;

	GoldMarketClickListener(SelfActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick() {
		Analytics.logEvent(activity.activity,
				"EVENT_ID_MAIN_SELFACTIVITY_GOLDMARKET");
		IntentNavigator.openAbMarket(activity.activity);
	}
}
