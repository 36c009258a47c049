/*
 * Cancelling the version-check progress dialog cancels the running check task, which it reaches
 * through the owner listener's activity; when no task is stored, nothing happens.
 */
package com.draronia.abbus.self;

import android.content.DialogInterface;

class CheckVersionCancelListener implements DialogInterface.OnCancelListener {

  CheckVersionCancelListener(CheckVersionTaskListener checkVersionTaskListener) {
    owner = checkVersionTaskListener;
  }

  public void onCancel(DialogInterface paramDialogInterface) {
    if (owner.activity.checkVersionTask != null)
      owner.activity.checkVersionTask.cancel(true);
  }

  final CheckVersionTaskListener owner;
}
