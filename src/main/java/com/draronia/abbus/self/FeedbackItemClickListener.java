/*
 * Feedback menu tap: after logging an analytics event, a logged-in user goes straight to feedback,
 * and anyone else gets the login dialog instead.
 */
package com.draronia.abbus.self;

import android.content.Intent;

import com.draronia.abbus.app.Analytics;

/*
* 用户反馈具体item的点击事件实现。
*/
class FeedbackItemClickListener implements SelfMenuItem.OnItemClickListener {
	FeedbackItemClickListener(SelfActivity activity) {
		this.activity = activity;
	}

	public void onClick() {
		new Intent();
		Analytics.logEvent(this.activity.activity,
				"EVENT_ID_MAIN_SELFACTIVITY_USERFEEDBACK");
		if (this.activity.isLoggedIn()) {
			this.activity.openFeedback();
		} else {
			this.activity.showLoginDialog();
		}
	}

	final SelfActivity activity;
}
