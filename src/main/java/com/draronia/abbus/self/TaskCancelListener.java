/*
 * When the redeem dialog is cancelled, calls cancel(true) on the fragment's coinTask and clears
 * the reference. If no task is set, nothing happens.
 */
package com.draronia.abbus.self;

import android.content.DialogInterface;

class TaskCancelListener implements DialogInterface.OnCancelListener {
	final ScoreTaskFragment.RedeemCallback callback;

	TaskCancelListener(ScoreTaskFragment.RedeemCallback callback) {
		this.callback = callback;
	}

	@Override
	public void onCancel(DialogInterface arg0) {
		if (callback.context.coinTask != null) {
			callback.context.coinTask.cancel(true);
			callback.context.coinTask = null;
		}
	}
}
