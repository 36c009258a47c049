/*
 * Click listener that passes the clicked view to the line search tab's onSearchClick, leaving all
 * search handling to the tab.
 */
package com.draronia.abbus.line;

import android.view.View;

/**
 * Click listener: tab search view action
 */
class LineSearchTabSearchClickListener implements View.OnClickListener {
    final LineSearchTab tab;

    LineSearchTabSearchClickListener(LineSearchTab tab) {
        this.tab = tab;
    }

    @Override
    public void onClick(View view) {
        tab.onSearchClick(view);
    }
}
