/*
 * Reacts to each edit in the station search box. It caches the current word, filters the
 * suggestions, records whether the box is empty, and updates the voice and position buttons.
 */
package com.draronia.abbus.station;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import com.draronia.abbus.bus.AbbusApplication;

class StationSearchWatcher implements TextWatcher {
	final StationInputActivity activity;

	StationSearchWatcher(StationInputActivity activity) {
		this.activity = activity;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable editable) {
		// The cached word is read from searchInput and trimmed, while filtering below uses the raw
		// editable.
		AbbusApplication
				.getInstance()
				.getCacheManager().setStationWord(
						this.activity.searchInput.getText().toString().trim());

		activity.filterSuggestions(editable);
		// isInputEmpty is static, so every StationInputActivity instance sees the value last
		// written here.
		StationInputActivity.isInputEmpty = TextUtils.isEmpty(editable
				.toString());
		if (StationInputActivity.isInputEmpty) {
			activity.toggleViews( activity.voiceButton,
					activity.positionButton);
		} else {
			activity.toggleViews( activity.voiceButton,
					activity.positionButton);
		}
	}
}
