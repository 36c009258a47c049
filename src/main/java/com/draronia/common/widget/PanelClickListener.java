/*
 * Forwards a click on a panel item to the panel's listener, passing the view's string tag and a
 * state of 0.
 */
package com.draronia.common.widget;

import android.view.View;

class PanelClickListener implements View.OnClickListener {
    final RoundPanel panel;

    PanelClickListener(RoundPanel panel) {
        this.panel = panel;
    }

    @Override
    public void onClick(View v) {
        if (panel.itemClickListener != null)
            panel.itemClickListener.onItemSelected((String)v.getTag(), 0);
    }
}
