/*
 * Callback for loading subway lines into the text activity. On start it shows a progress dialog
 * and hides the reload control. On completion it closes the dialog and then either passes the
 * lines to the activity and refreshes its adapter, or shows a network error and the reload
 * control.
 */
package com.draronia.abbus.subway;

import android.app.ProgressDialog;

import com.draronia.abbus.bus.AbbusApplication;
import com.draronia.abbus.bus.R;
import com.draronia.abbus.line.LineList;
import com.draronia.abbus.ui.UiHelper;
import com.draronia.common.task.TaskCallback;
import com.draronia.common.util.NetworkErrorHandler;

class LineLoadCallback implements TaskCallback {

  /**
   * Holds the dialog created in onTaskStart so that handleResult can dismiss it.
   */
  ProgressDialog progressDialog;
  
  final SubwayTextActivity activity;
  
  LineLoadCallback(SubwayTextActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onTaskComplete(TaskCallback task, Object result, Exception ex) {
    // A null result casts without error, so a failed task with no list still reaches handleResult.
    handleResult((TaskCallback<LineList>) task, (LineList)result, ex);
  }

  @Override
  public void onTaskStart(TaskCallback task) {
    progressDialog = 
        UiHelper.showProgressDialogById(activity, R.string.loading, R.string.plear_wait, null);
    activity.showReload(false);    
  }
  
  public void handleResult(TaskCallback<LineList> callback, LineList lineList, Exception ex) {
    UiHelper.dismissProgressDialog(progressDialog);
    if(ex != null) {
      showError(ex);
    } else{
      activity.onLinesLoaded(lineList);
      activity.refreshAdapter();
    }    
  }
  
  protected void showError(Exception ex) {
    NetworkErrorHandler.showNetworkError(AbbusApplication.getInstance(), ex);
    // The reload control lets the user try again through ReloadClickListener, which calls
    // loadLines.
    activity.showReload(true);
  }

}
