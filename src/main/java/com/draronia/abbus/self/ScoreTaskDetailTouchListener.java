/*
 * Each touch posts a scroll of the detail scroll view to its bottom 300 ms later; returning false
 * leaves the touch unconsumed for the view's normal handling.
 */
package com.draronia.abbus.self;

import android.view.MotionEvent;
import android.view.View;

class ScoreTaskDetailTouchListener implements View.OnTouchListener {
	ScoreTaskDetailTouchListener(ScoreTaskDetailActivity paramScoreTaskDetailActivity) {
		this.activity = paramScoreTaskDetailActivity;
	}

	public boolean onTouch(View paramView, MotionEvent paramMotionEvent) {
		this.activity.scrollView.postDelayed(new ScrollToBottomRunnable(this), 300);
		return false;
	}

	final ScoreTaskDetailActivity activity;
}
