package com.draronia.abbus.line;

import android.view.View;

import com.draronia.abbus.ui.UiHelper;

/**
 * Click listener: show the delete confirmation from the tab
 */
class LineSearchTabClickListener implements View.OnClickListener {
    final LineSearchTab tab;

    LineSearchTabClickListener(LineSearchTab tab) {
        this.tab = tab;
    }

    /**
     * Only shows the confirmation from the tab activity; nothing is deleted here.
     */
    @Override
    public void onClick(View view) {
        UiHelper.showDeleteConfirm(tab, 1, -1L);
    }
}
