/*
 * When the selected panel item's type is "greentrip_regulation", opens the green-trip regulation
 * page on the home activity; other types and the item id are ignored.
 */
package com.draronia.abbus.greentrip;

import com.draronia.common.widget.PanelItemListener;

class GreentripRegulationListener implements PanelItemListener {

    final GreentripHomeActivity activity;

    GreentripRegulationListener(GreentripHomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(String type, int itemId) {
        if ("greentrip_regulation".equals(type)) {
            activity.openRegulation();
        }
    }
}
