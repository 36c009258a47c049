/*
 * Dialog button handler that starts the login screen for a result with request code 11, then
 * dismisses the dialog.
 */
package com.draronia.abbus.self;

import android.content.DialogInterface;

/*
* 跳转到登录界面并关闭对话框。
*/
class CancelDialogListener implements DialogInterface.OnClickListener {
	CancelDialogListener(SelfActivity activity) {
		this.activity = activity;
	}

	public void onClick(DialogInterface dialog, int paramInt) {
		this.activity.startLoginForResult(11);
		dialog.dismiss();
	}

	final SelfActivity activity;
}
