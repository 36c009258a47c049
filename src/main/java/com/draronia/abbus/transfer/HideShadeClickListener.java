/*
 * Click handler that dismisses the shade overlay of a transfer list item: it logs an analytics
 * event, hides the shade view, then records through the activity that the shade is no longer
 * shown.
 */
package com.draronia.abbus.transfer;

import android.view.View;

import com.draronia.abbus.app.Analytics;

class HideShadeClickListener implements View.OnClickListener {

  final TransferListActivity.TransferItemHolder holder;

  HideShadeClickListener(TransferListActivity.TransferItemHolder holder) {
    this.holder = holder;
  }

  @Override
  public void onClick(View v) {
    Analytics.logEvent(holder.activity, "EVNET_ID_TRANSFER_LIST_ITEM_SHADE");
    holder.shadeView.setVisibility(View.GONE);
    holder.activity.saveShadeShown(false);
  }
}
