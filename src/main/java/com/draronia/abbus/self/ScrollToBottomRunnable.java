/*
 * Runnable posted by the detail touch listener; it scrolls that listener's activity's scroll view
 * fully down, reaching the view only when it runs.
 */
package com.draronia.abbus.self;

import android.widget.ScrollView;

/*
* 将scrollview的页面滚动到底部。
*/
class ScrollToBottomRunnable implements Runnable {

	ScrollToBottomRunnable(ScoreTaskDetailTouchListener arg1) {
		this.touchListener = arg1;
	}

	public void run() {
		this.touchListener.activity.scrollView.fullScroll(ScrollView.FOCUS_DOWN);
	}

	final ScoreTaskDetailTouchListener touchListener;
}
