/*
 * Click handler that finishes the reminder activity it was built with.
 */
package com.draronia.abbus.transfer;

import android.view.View;

class FinishClickListener implements View.OnClickListener {

  final TransferReminderActivity activity;

  FinishClickListener(TransferReminderActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    activity.finish();
  }

}
