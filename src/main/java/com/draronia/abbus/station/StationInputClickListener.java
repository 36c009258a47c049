/*
 * On click, this shows UiHelper's delete confirmation for the station input activity, passing 5
 * and -1L as given.
 */
package com.draronia.abbus.station;

import android.view.View;

import com.draronia.abbus.ui.UiHelper;

class StationInputClickListener implements View.OnClickListener {
	final StationInputActivity activity;

	StationInputClickListener(StationInputActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		UiHelper.showDeleteConfirm(
				this.activity,
				5, -1L);
	}
}
