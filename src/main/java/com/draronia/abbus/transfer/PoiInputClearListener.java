/*
 * The picker's clear button. Emptying the text runs the field's watcher, which hides this button,
 * shows the tabs and drops the suggestions.
 */
package com.draronia.abbus.transfer;

import android.view.View;

/**
 * Empties the picker's name field.
 */
class PoiInputClearListener implements View.OnClickListener {
	final POIProviderActivity activity;

	PoiInputClearListener(POIProviderActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.searchInput.setText("");
	}
}
