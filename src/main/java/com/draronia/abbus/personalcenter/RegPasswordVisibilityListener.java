/*
 * Switches the registration screen's password field between shown and masked as the checkbox
 * flips. It works directly on the activity's passwordEdit field.
 */
package com.draronia.abbus.personalcenter;

import android.text.InputType;
import android.view.View;

import com.draronia.common.widget.MyCheckBox;

class RegPasswordVisibilityListener implements MyCheckBox.CheckedChangeListener {
    final UserRegActivity activity;

    RegPasswordVisibilityListener(UserRegActivity activity) {
	this.activity = activity;
    }

    @Override
    public void onCheckedChanged(View checkbox, boolean isChecked) {
	// Each switch moves the cursor to the trimmed text length. With trailing spaces, the cursor
	// lands before them.
	if (isChecked) {
	    // The shown state uses the visible-password variation on its own, without the
	    // TYPE_CLASS_TEXT bit that the masked branch adds.
	    activity.passwordEdit.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
	    activity.passwordEdit.setSelection(activity.passwordEdit.getText().toString().trim().length());
	} else {
	    // Class and variation are combined here, so the field is a text field whose characters are
	    // hidden.
	    activity.passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
	    activity.passwordEdit.setSelection(activity.passwordEdit.getText().toString().trim().length());
	}
    }
}
