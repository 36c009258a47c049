/*
 * Click handler that closes the map activity with its original result when the activity was opened
 * from the transfer detail screen or the transfer list screen.
 */
package com.draronia.abbus.transfer;

import android.view.View;

class DetailClickListener implements View.OnClickListener {

  final TransferMapActivity activity;

  DetailClickListener(TransferMapActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    System.out.println("mDetailClickListener");
    // Both known origins take the same path, and any other fromWhich value, including null, leaves
    // the activity open.
    if ("FROM_TRANSFER_DETAIL_ACTIVITY".equals(activity.state.fromWhich)) {
      activity.finishWithOriginResult();
    } else if ("FROM_TRANSFER_LIST_ACTIVITY".equals(activity.state.fromWhich)) {
      activity.finishWithOriginResult();
    }
  }

}
