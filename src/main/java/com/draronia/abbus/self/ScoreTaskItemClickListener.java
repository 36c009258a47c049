/*
 * Score-task menu tap: a logged-in user goes to ScoreTaskActivity, and anyone else is sent to
 * login for a result with request code 12.
 */
package com.draronia.abbus.self;

import android.content.Intent;

/*
* 积分任务item的点击事件实现。
*/
class ScoreTaskItemClickListener implements SelfMenuItem.OnItemClickListener {
	ScoreTaskItemClickListener(SelfActivity activity) {
		this.activity = activity;
	}

	public void onClick() {
		new Intent();
		if (this.activity.isLoggedIn()) {
			this.activity.startActivity(new Intent(this.activity,
					ScoreTaskActivity.class));
		} else {
			this.activity.startLoginForResult(12);
		}
	}
	
	final SelfActivity activity;
}
