/*
 * Dialog button handler that finishes the reminder input activity for any button, because the
 * which argument is never read.
 */
package com.draronia.abbus.transfer;

import android.content.DialogInterface;

class FinishDialogClickListener implements DialogInterface.OnClickListener {

  final TransferReminderInputActivity activity;

  FinishDialogClickListener(TransferReminderInputActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    activity.finish();
  }

}
