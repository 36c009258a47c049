/*
 * Click handler for a reminder row: it reads the ReminderData stored as the clicked view's tag and
 * opens the adapter's option popup anchored on that view.
 */
package com.draronia.abbus.transfer;

import android.view.View;

import com.draronia.abbus.types.ReminderData;

class ReminderItemClickListener implements View.OnClickListener {

  final TransferReminderInputActivity.ReminderListAdapter adapter;

  ReminderItemClickListener(TransferReminderInputActivity.ReminderListAdapter adapter) {
    this.adapter = adapter;
  }

  @Override
  public void onClick(View v) {
    ReminderData reminderData = (ReminderData) v.getTag();
    adapter.showOptionPopup(v, reminderData);
  }

}
