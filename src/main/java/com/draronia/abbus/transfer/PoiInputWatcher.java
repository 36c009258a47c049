package com.draronia.abbus.transfer;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Passes each edit of the picker's name field on to the picker.
 */
class PoiInputWatcher implements TextWatcher {
	final POIProviderActivity activity;

	PoiInputWatcher(POIProviderActivity activity) {
		this.activity = activity;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		activity.onQueryChanged(s.toString());
		activity.onTextChanged(s);
	}
}
