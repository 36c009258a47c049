/*
 * Closes the given dialog and then finishes the line detail screen, so the dialog is gone before
 * its owning activity ends.
 */
package com.draronia.abbus.line;

import android.view.View;

import com.draronia.abbus.ui.MessageDialog;

class FinishDialogClickListener implements View.OnClickListener {
	final LineDetailActivity activity;
	private final MessageDialog dialog;
	
	FinishDialogClickListener(LineDetailActivity activity, MessageDialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}
	
    @Override
    public void onClick(View v) {
        dialog.dismiss();
        activity.finish();
    }
}
