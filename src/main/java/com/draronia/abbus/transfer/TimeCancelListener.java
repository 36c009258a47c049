/*
 * When the time dialog is dismissed without a button, sets the selector back to mode 2 and
 * refreshes it, keeping the hour, minute and useNow chosen before.
 */
package com.draronia.abbus.transfer;

import android.content.DialogInterface;

class TimeCancelListener implements DialogInterface.OnCancelListener {

	final TransferTimeSelector selector;

	TimeCancelListener(TransferTimeSelector selector) {
		this.selector = selector;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		selector.setMode(2);
		selector.refresh();
	}
}
