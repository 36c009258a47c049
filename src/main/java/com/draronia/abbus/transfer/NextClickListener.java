/*
 * Click handler that calls zoomOut on the map activity's map controller and does not change the
 * selected transfer.
 */
package com.draronia.abbus.transfer;

import android.view.View;

class NextClickListener implements android.view.View.OnClickListener {

  final TransferMapActivity activity;

  NextClickListener(TransferMapActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    activity.mapController.zoomOut();
  }

}
