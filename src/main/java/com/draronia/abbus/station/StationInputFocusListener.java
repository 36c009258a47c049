/*
 * On any focus change, gained or lost, marks the shared input type as "input" and filters the
 * activity's suggestions again with the field's current text.
 */
package com.draronia.abbus.station;

import android.view.View;
import android.widget.EditText;

import com.draronia.abbus.app.AppConstants;

class StationInputFocusListener implements View.OnFocusChangeListener {
    final StationInputActivity activity;

    StationInputFocusListener(StationInputActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        AppConstants.InputTypes.inputTypeFour = "input";
        activity.filterSuggestions(((EditText) view).getText());
    }
}
