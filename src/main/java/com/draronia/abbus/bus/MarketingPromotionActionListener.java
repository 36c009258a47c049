/*
 * Panel listener for the marketing promotion screen: for the item id right_button it writes the
 * detail action URI string to the debug trace and then opens the marketing detail screen; every
 * other id is ignored.
 */
package com.draronia.abbus.bus;

import com.draronia.abbus.log.TraceLogger;
import com.draronia.abbus.ui.IntentNavigator;
import com.draronia.common.widget.PanelItemListener;

class MarketingPromotionActionListener implements PanelItemListener {


    final MarketingPromotionWebActivity activity;

    MarketingPromotionActionListener(MarketingPromotionWebActivity marketingpromotionwebactivity) {
        activity = marketingpromotionwebactivity;
    }

    @Override
    public void onItemSelected(String s, int i) {
        if ("right_button".equals(s)) {
            String detail = "abbus-bus://action_detail";
            TraceLogger.debug(detail);
            IntentNavigator.openMarketingDetail(activity);
        }
    }
}
