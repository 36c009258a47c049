/*
 * Routes panel selections on the market screen to the activity. Only the "right_button" tag opens
 * the exchange rules, and every other tag is ignored.
 */
package com.draronia.abbus.personalcenter;

import com.draronia.common.widget.PanelItemListener;

class AbMarketButtonListener implements PanelItemListener {
    
    final AbMarketActivity activity;
    
    AbMarketButtonListener(AbMarketActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(String tag, int position) {
        
        if ("right_button".equals(tag)) {
            
            activity.openExchangeRules();

        }
    }

}
