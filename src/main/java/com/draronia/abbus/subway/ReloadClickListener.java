/*
 * Click handler that asks the text activity to load its subway lines again, as offered after a
 * load error.
 */
package com.draronia.abbus.subway;

import android.view.View;

class ReloadClickListener implements View.OnClickListener {

 final SubwayTextActivity activity;

 ReloadClickListener(SubwayTextActivity activity){
   this.activity = activity;
 }
  
  @Override
  public void onClick(View v) {
    activity.loadLines();
  }
};
