/*
 * Panel item listener for LevelBoardActivity that opens the rule description only for the
 * "right_button" key; it ignores itemId and every other key.
 */
package com.draronia.abbus.personalcenter;

import com.draronia.common.widget.PanelItemListener;

class LevelBoardActionListener implements PanelItemListener {

    final LevelBoardActivity activity;

    LevelBoardActionListener(LevelBoardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(String key, int itemId) {
        if ("right_button".equals(key)) {
           activity.openRuleDescription();
        }
    }
}
