/*
 * Shows a progress dialog through UiHelper and, when a timeout message is given, schedules it on
 * the handler passed in; the three show variants all call show, and dismissDialog calls dismiss,
 * so behaviour differs only by name.
 */
package com.draronia.abbus.widget;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;

import com.draronia.abbus.ui.UiHelper;

/**
 * The "locating" progress dialog. The message given with it goes to the handler when locating
 * takes longer than TIMEOUT; callers remove it once a location arrives.
 */
public class LocateDialogHelper {

	/**
	 * In milliseconds: the timeout message reaches the handler 30 seconds after the dialog
	 * appears.
	 */
	private static final long TIMEOUT = 30000;

	private final Handler handler;

	public LocateDialogHelper(Handler handler) {
		this.handler = handler;
	}

	public ProgressDialog show(Activity activity, int titleId, int messageId,
			DialogInterface.OnCancelListener cancelListener, Message timeoutMessage) {
		ProgressDialog dialog = UiHelper.showProgressDialogById(activity, titleId, messageId, cancelListener);
		// A null message schedules nothing. dismiss only closes the dialog and never touches the
		// handler, so a scheduled message stays queued until the caller removes it.
		if (timeoutMessage != null) {
			handler.sendMessageDelayed(timeoutMessage, TIMEOUT);
		}
		return dialog;
	}

	/**
	 * Same call as show under another name.
	 */
	public ProgressDialog showDialog(Activity activity, int titleId, int messageId,
			DialogInterface.OnCancelListener cancelListener, Message timeoutMessage) {
		return show(activity, titleId, messageId, cancelListener, timeoutMessage);
	}

	public ProgressDialog showLocateDialog(Activity activity, int titleId, int messageId,
			DialogInterface.OnCancelListener cancelListener, Message timeoutMessage) {
		return show(activity, titleId, messageId, cancelListener, timeoutMessage);
	}

	public ProgressDialog showProgressDialog(Activity activity, int titleId, int messageId,
			DialogInterface.OnCancelListener cancelListener, Message timeoutMessage) {
		return show(activity, titleId, messageId, cancelListener, timeoutMessage);
	}

	/**
	 * Closing goes through UiHelper, which pairs with the UiHelper call that opened the dialog.
	 */
	public void dismiss(ProgressDialog dialog) {
		UiHelper.dismissProgressDialog(dialog);
	}

	public void dismissDialog(ProgressDialog dialog) {
		dismiss(dialog);
	}
}
