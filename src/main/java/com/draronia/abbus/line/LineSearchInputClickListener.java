/*
 * Click listener that asks UiHelper to show its delete confirmation over the search input activity
 * with the fixed arguments 1 and -1, whichever view was clicked.
 */
package com.draronia.abbus.line;

import android.view.View;

import com.draronia.abbus.ui.UiHelper;

/**
 * Click listener: show the delete confirmation
 */
class LineSearchInputClickListener implements View.OnClickListener {
    final LineSearchInputActivity activity;

    LineSearchInputClickListener(LineSearchInputActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        UiHelper.showDeleteConfirm(activity, 1, -1L);
    }
}
