/*
 * Opens the bus rules when the item tagged "right_button" is selected. All other tags are ignored.
 */
package com.draronia.abbus.personalcenter;

import com.draronia.common.widget.PanelItemListener;

class PersonalCenterButtonListener implements PanelItemListener {
    
    final PersonalCenterActivity activity;
    
    PersonalCenterButtonListener(PersonalCenterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(String tag, int position) {
        
        if("right_button".equals(tag)) {
            activity.openBusRule();
        }
    }

}
