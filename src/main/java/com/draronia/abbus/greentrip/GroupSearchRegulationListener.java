/*
 * Panel item listener for GroupSearchActivity that opens the regulation popup only when the
 * selected tag equals "greentrip_regulation"; the type argument is ignored.
 */
package com.draronia.abbus.greentrip;

import com.draronia.common.widget.PanelItemListener;

class GroupSearchRegulationListener implements PanelItemListener {
    final GroupSearchActivity activity;

    GroupSearchRegulationListener(GroupSearchActivity groupSearchActivity) {
        activity = groupSearchActivity;
    }

    @Override
    public void onItemSelected(String tag, int type) {
        if ("greentrip_regulation".equals(tag))
            activity.showRegulationPopup();
    }
}
