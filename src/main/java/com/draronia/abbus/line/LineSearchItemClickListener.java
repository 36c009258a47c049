/*
 * Item click listener that forwards every click, with all arguments unchanged, to the search input
 * activity's onSuggestionItemClick, which holds all handling for list items.
 */
package com.draronia.abbus.line;

import android.view.View;
import android.widget.AdapterView;

/**
 * Click listener: input activity item click
 */
class LineSearchItemClickListener implements AdapterView.OnItemClickListener {
    final LineSearchInputActivity activity;

    LineSearchItemClickListener(LineSearchInputActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        activity.onSuggestionItemClick(parent, view, position, id);
    }
}
