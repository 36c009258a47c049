/*
 * When the dialog is confirmed, resets the city history and reloads the tab for the favorite
 * manager's last city, rebuilding the subway icon and middle buttons. It then calls
 * updateForOnline when the network is offline, and otherwise clears the POIs and refreshes.
 */
package com.draronia.abbus.transfer;

import android.content.DialogInterface;

import com.draronia.abbus.bus.AbbusApplication;
import com.draronia.abbus.ui.UiHelper;

class ConfirmDialogListener implements android.content.DialogInterface.OnClickListener {

	final TransferTab tab;

	ConfirmDialogListener(TransferTab transfertab) {
		tab = transfertab;
	}

	@Override
	public void onClick(DialogInterface dialoginterface, int i) {
		UiHelper.resetCityHistory(tab);
		tab.currentCity = AbbusApplication.getInstance().getFavoriteManager().getLastCity();
		tab.updateSubwayIcon(tab.currentCity);
		tab.initMidButtons();
		if (tab.isNetworkOffline())
			tab.updateForOnline();
		else
			tab.clearPoisAndUpdate();
	}
}
