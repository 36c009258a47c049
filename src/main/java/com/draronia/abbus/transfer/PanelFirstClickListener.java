/*
 * Click handler that forwards a tap on the panel's first control to the panel's fling listener as
 * onPrevious, and does nothing while no listener is set.
 */
package com.draronia.abbus.transfer;

import android.view.View;

class PanelFirstClickListener implements android.view.View.OnClickListener {

  final TransferMapActivityDetailPanle panel;

  PanelFirstClickListener(TransferMapActivityDetailPanle panel) {
    this.panel = panel;
  }

  @Override
  public void onClick(View v) {
    if (panel.flingListener != null) {
      panel.flingListener.onPrevious();
    }
  }

}
