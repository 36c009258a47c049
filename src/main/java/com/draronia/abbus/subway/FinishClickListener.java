/*
 * Click handler that closes the activity by calling finish on any click.
 */
package com.draronia.abbus.subway;

import android.view.View;

class FinishClickListener implements View.OnClickListener {

 final SubwayActivity activity;

 FinishClickListener(SubwayActivity activity){
   this.activity = activity;
 }
  
  @Override
  public void onClick(View v) {
    activity.finish();
  }
};
