/*
 * Keeps the donate dialog's count field within 1..maxCount and ties the confirm button to it.
 * After each edit the trimmed text is parsed, with 0 as the default. A value of 0 or less disables
 * confirm, a value above the maximum is rewritten to the maximum with a toast, and any other value
 * enables confirm.
 */
package com.draronia.abbus.personalcenter;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Button;
import android.widget.EditText;

import com.draronia.abbus.ui.UiHelper;
import com.draronia.common.util.SafeParser;

class CountTextWatcher implements TextWatcher {
    final DonateManager donateManager;
    private final Button confirmButton;
    private final EditText input;
    private final int maxCount;

    CountTextWatcher(DonateManager donateManager, EditText input, Button confirmButton, int maxCount) {
	this.donateManager = donateManager;
	this.input = input;
	this.confirmButton = confirmButton;
	this.maxCount = maxCount;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
	// Empty or unparseable text counts as 0, so the confirm button is disabled.
	int countStr = SafeParser.parseIntOrDefault(input.getText().toString().trim(), 0);
	if (countStr <= 0) {
	    confirmButton.setEnabled(false);
	} else if (countStr > maxCount) {
	    // setText runs afterTextChanged again with the maximum. For example, with maxCount 5 and
	    // "12" typed, the second pass sees 5 and enables confirm. A maxCount of 0 or less instead
	    // ends disabled.
	    input.setText(maxCount + "");
	    // Moves the cursor to the end of the rewritten text so typing continues after it.
	    input.setSelection(input.getText().toString().trim().length());
	    UiHelper.showToast(donateManager.activity, "最多可捐赠" + maxCount + "份");
	} else {
	    confirmButton.setEnabled(true);
	}
    }
}
