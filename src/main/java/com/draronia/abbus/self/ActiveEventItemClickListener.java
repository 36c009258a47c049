/*
 * Handles a tap on the activity menu entry: it records an analytics event, updates the locally
 * stored version in the settings store, then opens the activity web page from the owning screen.
 */
package com.draronia.abbus.self;

import com.draronia.abbus.app.Analytics;
import com.draronia.abbus.bus.AbbusApplication;
import com.draronia.abbus.ui.IntentNavigator;

/*
* 活动item的点击事件实现。
*/
class ActiveEventItemClickListener implements SelfMenuItem.OnItemClickListener {
	ActiveEventItemClickListener(SelfActivity activity) {
		this.activity = activity;
	}

	public void onClick() {
		Analytics.logEvent(this.activity.activity,
				"EVENT_ID_MAIN_SELFACTIVITY_ACTIVE");
		AbbusApplication.getInstance().getSettingsStore().updateLocalVersion();
		IntentNavigator.openActiveWeb(this.activity.activity);
	}
	
	final SelfActivity activity;
}
