/*
 * Stops the application's ongoing location request when the dialog this listener is attached to is
 * cancelled.
 */
package com.draronia.abbus.transfer;

import android.content.DialogInterface;

import com.draronia.abbus.bus.AbbusApplication;

class TransferCancelListener implements DialogInterface.OnCancelListener {
	final TransferTab tab;

	TransferCancelListener(TransferTab transfertab) {
		tab = transfertab;
	}

	@Override
	public void onCancel(DialogInterface dialoginterface) {
		AbbusApplication.getInstance().getDbHelper().stopLocation();
	}
}
