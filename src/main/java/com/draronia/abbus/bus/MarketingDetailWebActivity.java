/*
 * Reuses the browser screen for a marketing detail page and adds a right action-bar button
 * labelled with the winner-list string; clicks on it go to MarketingDetailActionListener.
 */
package com.draronia.abbus.bus;

import android.os.Bundle;

import com.draronia.common.widget.PanelItemListener;

public class MarketingDetailWebActivity extends BrowserWebActivity {

    private PanelItemListener rightButtonListener = new MarketingDetailActionListener(
            this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupActionBar();
    }

    private void setupActionBar() {
        // The button is added only after super.onCreate has built the page.
        addActionBarButton("right_button", 0, R.string.winner_list);
        setOnActionClickListener(rightButtonListener);
    }

}
