/*
 * Shows locate progress with a what==1 message, sets the tab's locate state to 3 and requests
 * location updates for the nearby-locate listener.
 */
package com.draronia.abbus.transfer;

import android.content.DialogInterface;
import android.os.Message;


class RefreshDialogListener implements DialogInterface.OnClickListener {
	final TransferTab tab;

	RefreshDialogListener(TransferTab transfertab) {
		tab = transfertab;
	}

	@Override
	public void onClick(DialogInterface dialoginterface, int i) {
		Message message = new Message();
		message.what = 1;
		tab.showLocateProgress(message);
		// TransferTabHandler passes this state to onLocated when it reports a failed locate.
		tab.locateState = 3;
		tab.locationHelper.requestLocationUpdates(tab.nearbyLocateListener);
	}
}
