/*
 * Cancel-button handler that closes the download dialog, notifies the activity, and stops any
 * running image download.
 */
package com.draronia.abbus.subway;

import android.view.View;

class CancelClickListener implements View.OnClickListener {

 final SubwayActivity activity;

 CancelClickListener(SubwayActivity activity){
   this.activity = activity;
 }
  
  @Override
  public void onClick(View v) {
    activity.downloadDialog.dismiss();
    activity.onDownloadFinished();
    if (activity.imageDownloader != null) {
      activity.imageDownloader.cancel();
      // Clearing the reference keeps later null checks, such as in CancelKeyListener, from
      // cancelling the same downloader again.
      activity.imageDownloader = null;
    }
  }
};
