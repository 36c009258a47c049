/*
 * Keeps the tabs in step with the pager. On page 0 it clicks the can-join tab and reloads its
 * fragment; on any other page it clicks the already-joined tab and calls that fragment's
 * initDialog.
 */
package com.draronia.abbus.self;

import android.support.v4.view.ViewPager;

class ScoreTaskPageChangeListener implements ViewPager.OnPageChangeListener {
	ScoreTaskPageChangeListener(ScoreTaskActivity scoreTaskActivity) {
		this.activity = scoreTaskActivity;
	}

	public void onPageScrollStateChanged(int paramInt) {
	}

	public void onPageScrolled(int position, float paramFloat, int paramInt) {
	}

	public void onPageSelected(int paramInt) {
		if (paramInt == 0) {
			this.activity.canJoinView.performClick();
			this.activity.canJoinFragment.reload();
		} else {
			this.activity.alreadyJoinView.performClick();
			this.activity.alreadyJoinFragment.initDialog();
		}
	}

	final ScoreTaskActivity activity;
}
