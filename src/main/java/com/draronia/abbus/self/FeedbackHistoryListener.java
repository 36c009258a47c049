/*
 * Panel listener for the feedback screen. A tap on the item tagged "feedback_history" opens the
 * feedback conversation with an empty argument and hides messageView, and other tags are ignored.
 */
package com.draronia.abbus.self;

import android.view.View;

import com.draronia.common.widget.PanelItemListener;

class FeedbackHistoryListener implements PanelItemListener {
	final UserFeedBackActivity activity;

	FeedbackHistoryListener(UserFeedBackActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemSelected(String takenString, int position) {
		if ("feedback_history".equals(takenString)) {
			// 打开反馈历史
			activity.openFeedbackTalk("");
			activity.messageView.setVisibility(View.GONE);
		}

	}
}
