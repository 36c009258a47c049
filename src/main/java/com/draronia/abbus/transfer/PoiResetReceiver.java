/*
 * On broadcast, replaces the start and end POIs with blank ones unless online search mode is on.
 * In both cases it then refreshes the tab's middle buttons and history prompt.
 */
package com.draronia.abbus.transfer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.draronia.abbus.bus.AbbusApplication;
import com.draronia.abbus.types.POI;

class PoiResetReceiver extends BroadcastReceiver {
	final TransferTab tab;

	PoiResetReceiver(TransferTab transfertab) {
		tab = transfertab;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (!AbbusApplication.getInstance().getOfflineDataManager().isOnlineSearchMode()) {
			tab.setStartPoi(new POI("", "", 0));
			tab.setEndPoi(new POI("", "", 0));
		}
		tab.refreshMidButtons();
		tab.refreshHistoryPrompt();
	}
}
