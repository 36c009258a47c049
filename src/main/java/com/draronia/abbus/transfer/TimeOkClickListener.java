/*
 * Handles the time dialog's negative button. It stores the picker's hour and minute as a fixed
 * departure time, notifies the time listeners and returns the selector to mode 2.
 */
package com.draronia.abbus.transfer;

import android.content.DialogInterface;
import android.widget.TimePicker;

import com.draronia.abbus.app.Analytics;

class TimeOkClickListener implements DialogInterface.OnClickListener {

	final TransferTimeSelector selector;
	private final TimePicker timePicker;

	TimeOkClickListener(TransferTimeSelector selector, TimePicker timePicker) {
		this.selector = selector;
		this.timePicker = timePicker;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		Analytics.logEvent(selector.activity,
				"EVNET_ID_TRANSFER_LIST_CHANGE_TIME_OK");
		// With useNow false, the title shows the time itself; for example, hour 9 and minute 5 are
		// shown as "9:05".
		selector.useNow = false;
		selector.hour = timePicker.getCurrentHour();
		selector.minute = timePicker.getCurrentMinute();
		timePicker.clearFocus();
		selector.notifyTimeChanged(selector.hour, selector.minute);
		selector.resetAndRefresh();
	}
}
