/*
 * Focus listener for the search text field that, on every focus change, gained or lost, sets the
 * shared inputTypeFour flag to "input" and passes the field's current text to the activity's
 * onInputChanged.
 */
package com.draronia.abbus.line;

import android.view.View;
import android.widget.EditText;

import com.draronia.abbus.app.AppConstants;

/**
 * Listener: focus changes in input field
 */
class LineSearchFocusListener implements View.OnFocusChangeListener {
    final LineSearchInputActivity activity;

    LineSearchFocusListener(LineSearchInputActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        AppConstants.InputTypes.inputTypeFour = "input";
        // The cast requires this listener to be attached to an EditText; any other view throws
        // ClassCastException.
        activity.onInputChanged(((EditText) view).getText());
    }
}
