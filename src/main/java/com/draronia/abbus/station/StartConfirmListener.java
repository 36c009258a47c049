/*
 * Handles the confirm button of the reminder dialog. If the checkbox is ticked, it stores through
 * the favorite manager that the reminder prompt was confirmed, and then it always adds the
 * reminder through the dialog's activity.
 */
package com.draronia.abbus.station;

import android.content.DialogInterface;
import android.widget.CheckBox;

import com.draronia.abbus.bus.AbbusApplication;

class StartConfirmListener implements DialogInterface.OnClickListener {
	final StationDetailActivity.ReminderConfirmDialog owner;
	private final CheckBox checkBox;

	StartConfirmListener(StationDetailActivity.ReminderConfirmDialog dialog,
			CheckBox checkBox) {
		this.owner = dialog;
		this.checkBox = checkBox;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (this.checkBox.isChecked()) {
			AbbusApplication.getInstance().getFavoriteManager()
					.setReminderPromptConfirmed(true);
		}
		this.owner.activity.addReminder();
	}
}
