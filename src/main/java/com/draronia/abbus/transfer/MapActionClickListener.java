/*
 * Click handler that closes the transfer map activity through its finishWithResult path.
 */
package com.draronia.abbus.transfer;

import android.view.View;

class MapActionClickListener implements View.OnClickListener {

  final TransferMapActivity activity;

  MapActionClickListener(TransferMapActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    activity.finishWithResult();
  }

}
