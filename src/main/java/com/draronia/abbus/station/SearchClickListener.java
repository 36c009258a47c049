/*
 * Makes the search input's cursor visible when the input is clicked, so a tap on the box shows
 * where typing goes.
 */
package com.draronia.abbus.station;

import android.view.View;

/**
 * 点击监听接口
 * */
class SearchClickListener implements View.OnClickListener {
    final StationSearchTab tab;

    SearchClickListener(final StationSearchTab searchTab) {
        tab = searchTab;
    }

    @Override
    public void onClick(final View v) {
        tab.searchInput.setCursorVisible(true);
    }
}
