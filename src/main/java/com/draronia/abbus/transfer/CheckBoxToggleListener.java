/*
 * Checked-change handler that switches the map activity's detail panel between visible and gone.
 */
package com.draronia.abbus.transfer;

import android.view.View;

import com.draronia.common.widget.MyCheckBox;

class CheckBoxToggleListener implements MyCheckBox.CheckedChangeListener {

  final TransferMapActivity activity;

  CheckBoxToggleListener(TransferMapActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onCheckedChanged(View buttonView, boolean isChecked) {
    // The isChecked value is ignored and the panel's current visibility decides the result, so a
    // panel that is INVISIBLE also becomes VISIBLE.
    if (activity.detailPanel.getVisibility() == View.VISIBLE) {
      activity.detailPanel.setVisibility(View.GONE);
    } else {
      activity.detailPanel.setVisibility(View.VISIBLE);
    }
  }

}
