/*
 * Click handler bound to one transfer list row: it logs an analytics event and asks the activity
 * to load real-time data for that row's bus cluster.
 */
package com.draronia.abbus.transfer;

import android.view.View;

import com.draronia.abbus.app.Analytics;

class RealDataClickListener implements View.OnClickListener {

  final TransferListActivity.TransferItemHolder holder;
  /**
   * The position and the cluster are captured at construction and passed unchanged to
   * loadRealTimeData on each click.
   */
  private final TransferList.BusClusterData busCluster;
  private final int position;

  RealDataClickListener(TransferListActivity.TransferItemHolder holder, int position,
      TransferList.BusClusterData busCluster) {
    this.holder = holder;
    this.position = position;
    this.busCluster = busCluster;
  }

  @Override
  public void onClick(View v) {
    Analytics.logEvent(holder.activity, "EVNET_ID_TRANSFER_LIST_REAL_DATA");
    holder.activity.loadRealTimeData(position, busCluster);
  }
}
