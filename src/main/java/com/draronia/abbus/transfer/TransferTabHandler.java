package com.draronia.abbus.transfer;

import android.os.Handler;
import android.os.Message;

import com.draronia.abbus.bus.AbbusApplication;

class TransferTabHandler extends Handler {
	final TransferTab tab;

	TransferTabHandler(TransferTab transfertab) {
		tab = transfertab;
	}

	@Override
	public void handleMessage(Message message) {
		// Only what == 1 is handled; RefreshDialogListener builds that message, and
		// LocationResultListener removes it once a known city resolves.
		switch (message.what) {
		case 1:
			AbbusApplication.getInstance().getDbHelper()
					.stopLocation();
			tab.locateWidget.dismiss(tab.locateDialog);
			tab.onLocated(false, tab.locateState);
			break;
		}

	}
}
