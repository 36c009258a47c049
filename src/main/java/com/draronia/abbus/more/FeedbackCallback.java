/*
 * Carries a finished FeedbackTask back to FeedbackActivity: on a result it shows a thank-you toast
 * and passes the result to the activity, which records the reward and closes.
 */
package com.draronia.abbus.more;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.Toast;

import com.draronia.abbus.bus.R;
import com.draronia.common.task.AsyncTaskCallback;

class FeedbackCallback extends AsyncTaskCallback<FeedbackResult> {
  final FeedbackActivity activity;

  FeedbackCallback(FeedbackActivity activity, Activity context, int titleRes, int messageRes) {
    super(context, titleRes, messageRes);
    this.activity = activity;
  }

  @Override
  protected void onResult(FeedbackResult result) {
    Toast.makeText(activity, R.string.thank_for_feedback, Toast.LENGTH_SHORT).show();
    // onFeedbackSubmitted also accepts null and then reports zero rewards.
    activity.onFeedbackSubmitted(result);
  }

  @Override
  public void onCancel(DialogInterface dialog) {
  }
}
