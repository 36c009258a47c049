package com.draronia.abbus.transfer;

class PageNavigationListener implements TransferMapActivityDetailPanle.FlingListener {

  final TransferMapActivity activity;

  PageNavigationListener(TransferMapActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onPrevious() {
    // onPrevious moves to the higher index and onNext to the lower; both stop at the ends of
    // 0..count-1.
    if (activity.state.index < activity.state.count - 1) {
      activity.selectSegment(activity.state.index + 1);
    }
  }

  @Override
  public void onNext() {
    if (activity.state.index > 0) {
      activity.selectSegment(activity.state.index - 1);
    }
  }

}
