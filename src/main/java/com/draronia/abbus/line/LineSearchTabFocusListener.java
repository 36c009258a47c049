/*
 * Focus listener that sets the shared inputTypeThree flag to "input" on every focus change,
 * whether focus is gained or lost.
 */
package com.draronia.abbus.line;

import android.view.View;

import com.draronia.abbus.app.AppConstants;

/**
 * Focus listener: line search tab input focus
 */
class LineSearchTabFocusListener implements View.OnFocusChangeListener {
    final LineSearchTab tab;

    LineSearchTabFocusListener(LineSearchTab tab) {
        this.tab = tab;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        AppConstants.InputTypes.inputTypeThree = "input";
    }
}
