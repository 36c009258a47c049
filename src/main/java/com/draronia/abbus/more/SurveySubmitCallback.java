/*
 * Handles a finished SurveyTask. An exception with no result shows a network error. A result with
 * no exception shows a thank-you toast, marks the survey entrance hidden through the favorite
 * manager, and closes SurveyActivity.
 */
package com.draronia.abbus.more;

import android.app.Activity;
import android.content.DialogInterface;

import com.draronia.abbus.bus.AbbusApplication;
import com.draronia.abbus.ui.UiHelper;
import com.draronia.common.task.AsyncTaskCallback;
import com.draronia.common.util.NetworkErrorHandler;

class SurveySubmitCallback extends AsyncTaskCallback<SurveyResult>{
  final SurveyActivity activity;

  SurveySubmitCallback(SurveyActivity activity, Activity context, int titleRes, int messageRes) {
    super(context, titleRes, messageRes);
    this.activity = activity;
  }
  
  @Override
  protected void onResult(SurveyResult result, Exception exception) {
    // When a result and an exception arrive together, or neither arrives, no branch runs and the
    // screen stays open.
    if (exception != null && result == null) {
      NetworkErrorHandler.showNetworkError(activity, exception);
      return;
    }
    if ( result != null && exception == null ) {
      UiHelper.showToast(activity, "\u611f\u8c22\u53c2\u4e0e");
      AbbusApplication.getInstance().getFavoriteManager().setSurveyEntranceHidden(true);
      activity.finish();
    }
  }

  @Override
  protected void onResult(SurveyResult result) {
  }

  @Override
  public void onCancel(DialogInterface dialog) {
    
  }
}
