/*
 * Fling handler for the detail panel that moves the map activity to a neighbouring transfer by
 * starting a coordinates task for the new index.
 */
package com.draronia.abbus.transfer;

class PageNavigationListener implements TransferMapActivityDetailPanle.FlingListener {

  final TransferMapActivity activity;

  PageNavigationListener(TransferMapActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onPrevious() {
    // onPrevious raises the index and is capped at transferCount - 1; with 3 transfers, index 1
    // moves to 2 and index 2 stays put.
    if (activity.state.selectedIndex < activity.state.transferCount - 1) {
      activity.startCoordsTask(activity.state.selectedIndex + 1);
    }
  }

  @Override
  public void onNext() {
    // onNext lowers the index and stops at 0.
    if (activity.state.selectedIndex > 0) {
      activity.startCoordsTask(activity.state.selectedIndex - 1);
    }
  }

}
