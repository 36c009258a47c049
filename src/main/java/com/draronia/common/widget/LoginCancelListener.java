/*
 * Dialog button handler that starts the login screen for a result with the given request code,
 * then closes the dialog.
 */
package com.draronia.common.widget;

import android.content.DialogInterface;

class LoginCancelListener implements DialogInterface.OnClickListener {
    final ChatLauncher launcher;
    private final int requestCode;

    LoginCancelListener(ChatLauncher launcher, int requestCode) {
        this.launcher = launcher;
        this.requestCode = requestCode;
    }
	@Override
	public void onClick(DialogInterface dialog, int which) {
        launcher.startLoginForResult(requestCode);
		dialog.dismiss();
	}
}
