/*
 * Decrease button of the donate count dialog: parses the trimmed text, with 0 as the default, and
 * writes back one less when the value is above 0.
 */
package com.draronia.abbus.personalcenter;

import android.view.View;
import android.widget.EditText;

import com.draronia.common.util.SafeParser;

class ReduceClickListener implements View.OnClickListener {
    final DonateManager donateManager;
    private final EditText input;

    ReduceClickListener(DonateManager donateManager, EditText input) {
	this.donateManager = donateManager;
	this.input = input;
    }

    @Override
    public void onClick(View v) {
	int countStr = SafeParser.parseIntOrDefault(input.getText().toString().trim(), 0);
	// At 0 or with unparseable text nothing changes, so this button never produces a negative
	// count.
	if (countStr > 0) {
	    countStr--;
	    // setText fires the CountTextWatcher on the same field. Going from 1 to 0 therefore
	    // disables the confirm button.
	    input.setText(countStr + "");
	    input.setSelection(input.getText().toString().trim().length());
	}
    }
}
