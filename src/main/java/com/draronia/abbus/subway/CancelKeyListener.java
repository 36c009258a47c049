/*
 * Back-key handler for the download dialog that cancels the downloader only while a download is
 * pending, then notifies the activity either way.
 */
package com.draronia.abbus.subway;

import android.content.DialogInterface;
import android.view.KeyEvent;

class CancelKeyListener implements DialogInterface.OnKeyListener {
  final SubwayActivity activity;
  CancelKeyListener(SubwayActivity activity){
    this.activity = activity;
  }
  
  @Override
  public boolean onKey(DialogInterface dialog, int keyCode,
      KeyEvent event) {//取消下载
    if(KeyEvent.KEYCODE_BACK==keyCode){
      // pendingDownload is true from SubwayTaskCallback.onTaskStart until a result arrives, so a
      // download that has already reported is left alone.
      if(null != activity.imageDownloader && activity.pendingDownload) {
        activity.imageDownloader.cancel();
        activity.imageDownloader = null;
      }
      activity.onDownloadFinished();
    }
    // Not consuming the key lets the dialog's default back handling run as well.
    return false;
  }
};
