/*
 * Starts a version check from the menu: after logging an analytics event it creates a
 * RecommendWebViewClient task with the activity's version callback and runs it.
 */
package com.draronia.abbus.self;

import android.content.Intent;

import com.draronia.abbus.app.Analytics;
import com.draronia.abbus.more.RecommendWebViewClient;

/*
* 检测版本具体item中点击事件的实现。
*/
class CheckVersionItemClickListener implements
		SelfMenuItem.OnItemClickListener {
	CheckVersionItemClickListener(SelfActivity activity) {
		this.activity = activity;
	}

	public void onClick() {
		new Intent();
		Analytics.logEvent(this.activity.activity,
				"EVENT_ID_MAIN_SELFACTIVITY_CHECKVERSION");
		// The task is stored on the activity before execute, so the progress dialog's cancel
		// listener can find and cancel it.
		this.activity.checkVersionTask = new RecommendWebViewClient(
				this.activity.versionCallback);
		this.activity.checkVersionTask.execute(new Void[0]);
	}

	final SelfActivity activity;
}
