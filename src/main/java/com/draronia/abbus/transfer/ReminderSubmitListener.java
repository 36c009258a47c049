/*
 * Panel item handler that submits the reminders only when the selected text is exactly submit; the
 * index and any other selection are ignored.
 */
package com.draronia.abbus.transfer;

import com.draronia.common.widget.PanelItemListener;

class ReminderSubmitListener implements PanelItemListener {

  final TransferReminderInputActivity activity;

  ReminderSubmitListener(TransferReminderInputActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onItemSelected(String selected, int index) {
    if ("submit".equals(selected)) {
      activity.submitReminders();
    }
  }
}
