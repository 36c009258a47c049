/*
 * When the dialog reports the back key, tells the activity the download is over.
 */
package com.draronia.abbus.subway;

import android.content.DialogInterface;
import android.view.KeyEvent;

class BackKeyListener implements DialogInterface.OnKeyListener {

 final SubwayActivity activity;

 BackKeyListener(SubwayActivity activity){
   this.activity = activity;
 }
  
  @Override
  public boolean onKey(DialogInterface dialog, int keyCode,
      KeyEvent event) {
    // The key action is not checked, so a press and its release can each call onDownloadFinished.
    if(keyCode == KeyEvent.KEYCODE_BACK){
      activity.onDownloadFinished();
    }
    // Returning false leaves the key unconsumed, so the dialog's own back handling still runs.
    return false;
  }
};
