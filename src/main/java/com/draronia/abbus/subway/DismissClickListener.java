/*
 * Click handler that only tells the activity the download is over, without closing a dialog or
 * cancelling anything.
 */
package com.draronia.abbus.subway;

import android.view.View;

class DismissClickListener implements View.OnClickListener {

 final SubwayActivity activity;

 DismissClickListener(SubwayActivity activity){
   this.activity = activity;
 }
  
  @Override
  public void onClick(View v) {
    activity.onDownloadFinished();
  }
};
