/*
 * Dialog button handler that dismisses the dialog and then opens the feedback screen through the
 * activity.
 */
package com.draronia.abbus.self;

import android.content.DialogInterface;

/*
* 关闭对话框并打开用户反馈。
*/
class LogoutConfirmListener implements DialogInterface.OnClickListener {
	LogoutConfirmListener(SelfActivity activity) {
		this.activity = activity;
	}

	public void onClick(DialogInterface paramDialogInterface, int paramInt) {
		paramDialogInterface.dismiss();
		this.activity.openFeedback();
	}

	final SelfActivity activity;
}
