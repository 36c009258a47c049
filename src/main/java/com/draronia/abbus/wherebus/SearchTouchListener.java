/*
 * Touch handler for the search field. On a press, if the tab already has real-time data it focuses
 * the edit box, opens the keyboard and shows the search results. In every case it then asks the
 * tab to fetch real-time data.
 */
package com.draronia.abbus.wherebus;

import android.view.MotionEvent;
import android.view.View;

import com.draronia.abbus.ui.UiHelper;

class SearchTouchListener implements android.view.View.OnTouchListener {
	final WhereBusTab tab;

	SearchTouchListener(WhereBusTab whereBus) {
		super();
		this.tab = whereBus;
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (tab.hasRealData()) {
                tab.busLineEditAbove.requestFocus();
                UiHelper.showKeyboard(tab.busLineEditAbove);
                tab.showSearchResults();
            }
            tab.fetchRealData();
        }
        // Returns true for every action, so the field never handles the touch itself.
        return true;
	}
}
