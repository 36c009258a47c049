package com.draronia.common.widget;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Shows the clear icon and its room only while the field holds text.
 */
class ClearTextWatcher implements TextWatcher {
	final ClearableEditText editText;

	ClearTextWatcher(ClearableEditText editText) {
		this.editText = editText;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		editText.inhibitDraw = s.length() == 0;
		editText.setRightExtraPadding(s);
	}
}
