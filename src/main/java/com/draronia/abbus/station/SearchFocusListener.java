/*
 * On any focus change of the search input, gained or lost, records "input" in the shared static
 * AppConstants.InputTypes.inputTypeFour, which the history list listener overwrites with
 * "history_listview".
 */
package com.draronia.abbus.station;

import android.view.View;

import com.draronia.abbus.app.AppConstants;

/**
 * 输入框焦点变化处理
 */
class SearchFocusListener implements View.OnFocusChangeListener {
    final StationSearchTab tab;

    SearchFocusListener(final StationSearchTab searchTab) {
        tab = searchTab;
    }

    @Override
    public void onFocusChange(final View v, final boolean hasFocus) {
        AppConstants.InputTypes.inputTypeFour = "input";
    }
}
