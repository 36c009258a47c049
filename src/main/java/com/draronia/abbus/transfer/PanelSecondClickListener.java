/*
 * Click handler that forwards a tap on the panel's second control to the panel's fling listener as
 * onNext, and does nothing while no listener is set.
 */
package com.draronia.abbus.transfer;

import android.view.View;

class PanelSecondClickListener implements android.view.View.OnClickListener {

  final TransferMapActivityDetailPanle panel;

  PanelSecondClickListener(TransferMapActivityDetailPanle panel) {
    this.panel = panel;
  }

  @Override
  public void onClick(View v) {
    if (panel.flingListener != null) {
      panel.flingListener.onNext();
    }
  }

}
