/*
 * Panel listener for the marketing detail screen: only the item id right_button opens the winner
 * list from that activity; other ids and the index argument are ignored.
 */
package com.draronia.abbus.bus;

import com.draronia.abbus.ui.IntentNavigator;
import com.draronia.common.widget.PanelItemListener;

class MarketingDetailActionListener implements PanelItemListener {

    final MarketingDetailWebActivity activity;

    MarketingDetailActionListener(MarketingDetailWebActivity marketingdetailwebactivity) {
        activity = marketingdetailwebactivity;
    }

    @Override
    public void onItemSelected(String id, int i) {
        if ("right_button".equals(id)) {
            IntentNavigator.openWinnerList(activity);
        }
    }
}
