/*
 * Dialog button handler that opens the target chat screen with whatever extras the launcher holds
 * when the button is pressed, then closes the dialog.
 */
package com.draronia.common.widget;

import android.content.DialogInterface;

class ChatContinueListener implements DialogInterface.OnClickListener {
    final ChatLauncher launcher;
    private final Class targetClass;

    ChatContinueListener(ChatLauncher launcher, Class targetClass) {
        this.launcher = launcher;
        this.targetClass = targetClass;
    }
	@Override
	public void onClick(DialogInterface dialog, int which) {
        launcher.startChatActivity(launcher.extras, targetClass);
		dialog.dismiss();
	}
}
