/*
 * Clear-cache menu tap: it logs an analytics event, then asks the activity to show its clear-cache
 * dialog.
 */
package com.draronia.abbus.self;

import android.content.Intent;

import com.draronia.abbus.app.Analytics;

/*
 * 清除缓存具体item的点击事件实现。
 */
class ClearCacheItemClickListener implements SelfMenuItem.OnItemClickListener {
	ClearCacheItemClickListener(SelfActivity activity) {
		this.activity = activity;
	}

	public void onClick() {
		new Intent();
		Analytics.logEvent(this.activity.activity,
				"EVENT_ID_MAIN_SELFACTIVITY_CLEARCACHE");
		this.activity.showClearCacheDialog();
	}

	final SelfActivity activity;
}
