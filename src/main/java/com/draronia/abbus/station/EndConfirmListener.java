/*
 * Handles the confirm button of the see-map dialog. If the checkbox is ticked, it stores through
 * the favorite manager that the prompt was ensured, and then it always opens the station map
 * through the dialog's activity.
 */
package com.draronia.abbus.station;

import android.content.DialogInterface;
import android.widget.CheckBox;

import com.draronia.abbus.bus.AbbusApplication;

class EndConfirmListener implements DialogInterface.OnClickListener {
	private final CheckBox checkBox;
	final StationDetailActivity.SeeMapConfirmDialog owner;

	EndConfirmListener(StationDetailActivity.SeeMapConfirmDialog dialog,
			CheckBox checkBox) {
		this.owner = dialog;
		this.checkBox = checkBox;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The flag is saved before the map opens, so it is kept even if opening the map fails.
		if (this.checkBox.isChecked()) {
			AbbusApplication.getInstance().getFavoriteManager()
					.setSeeMapPromptEnsured(true);
		}
		this.owner.activity.openStationMap();
	}
}
