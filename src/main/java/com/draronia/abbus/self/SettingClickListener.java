/*
 * Click handler that opens SettingActivity, building the intent with the activity's activity field
 * as context and starting it from SelfActivity.
 */
package com.draronia.abbus.self;

import android.content.Intent;
import android.view.View;

/*
* 打开设置页面。
*/
class SettingClickListener implements View.OnClickListener {
	SettingClickListener(SelfActivity activity) {
		this.activity = activity;
	}

	public void onClick(View paramView) {
		Intent localIntent = new Intent(this.activity.activity,
				SettingActivity.class);
		this.activity.startActivity(localIntent);
	}
	
	final SelfActivity activity;
}
