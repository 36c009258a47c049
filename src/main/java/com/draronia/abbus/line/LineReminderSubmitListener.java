/*
 * Panel item listener that calls submitReminders on the reminder input activity only when the
 * selected item id is "submit"; other ids and the item index are ignored.
 */
package com.draronia.abbus.line;

import com.draronia.common.widget.PanelItemListener;

/**
 * Listener: handle reminder submit action
 */
class LineReminderSubmitListener implements PanelItemListener {
    final LineReminderInputActivity activity;

    LineReminderSubmitListener(LineReminderInputActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(String itemId, int itemIndex) {
        // Comparing from the literal means a null itemId simply fails the test instead of
        // throwing.
        if ("submit".equals(itemId)) {
            activity.submitReminders();
        }
    }
}
