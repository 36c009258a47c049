/*
 * Handles the time dialog's positive button. It switches to departing now by taking the current
 * hour and minute, notifies the time listeners, and then returns the selector to mode 2 so the
 * title shows the depart-now text.
 */
package com.draronia.abbus.transfer;

import android.content.DialogInterface;

import com.draronia.abbus.app.Analytics;

import java.util.Calendar;

class TimeNowClickListener implements DialogInterface.OnClickListener {

	final TransferTimeSelector selector;

	TimeNowClickListener(TransferTimeSelector selector) {
		this.selector = selector;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		Analytics.logEvent(selector.activity,
				"EVNET_ID_TRANSFER_LIST_CHANGE_TIME_CURRENT ");
		selector.useNow = true;
		Calendar calendar = Calendar.getInstance();
		selector.hour = calendar.get(Calendar.HOUR_OF_DAY);
		selector.minute = calendar.get(Calendar.MINUTE);
		selector.notifyTimeChanged(selector.hour, selector.minute);
		selector.resetAndRefresh();
	}
}
