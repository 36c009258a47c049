/*
 * Click handler for the bus-state control of a transfer list item; a click only logs an analytics
 * event against the holder's activity and changes no view.
 */
package com.draronia.abbus.transfer;

import android.view.View;

import com.draronia.abbus.app.Analytics;

class BusStateClickListener implements View.OnClickListener {

  final TransferListActivity.TransferItemHolder holder;

  BusStateClickListener(TransferListActivity.TransferItemHolder holder) {
    this.holder = holder;
  }

  @Override
  public void onClick(View v) {
    Analytics.logEvent(holder.activity, "EVNET_ID_TRANSFER_LIST_BUS_STATE");
  }
}
