/*
 * Retry-button handler that closes the retry dialog and restarts the selected city's download.
 */
package com.draronia.abbus.subway;

import android.view.View;

class RetryClickListener implements View.OnClickListener {

 final SubwayActivity activity;

 RetryClickListener(SubwayActivity activity){
   this.activity = activity;
 }
  
  @Override
  public void onClick(View v) {
    // With no selected city there is nothing to retry, so the dialog stays open.
    if(null!=activity.selectedCity) {
      activity.retryDialog.dismiss();
      activity.startDownload(activity.selectedCity);
    }
  }
};
