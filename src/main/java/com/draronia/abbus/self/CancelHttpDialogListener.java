/*
 * Dialog button handler whose click resets TrafficApi, whichever dialog or button fired it.
 */
package com.draronia.abbus.self;

import android.content.DialogInterface;

import com.draronia.common.http.TrafficApi;

class CancelHttpDialogListener implements DialogInterface.OnClickListener {

  CancelHttpDialogListener(SelfActivity activity) {
    this.activity = activity;
  }

  public void onClick(DialogInterface arg1, int arg2) {
    TrafficApi.reset();
  }

  final SelfActivity activity;
}
