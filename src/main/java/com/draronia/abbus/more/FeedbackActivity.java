/*
 * Collects a free-text feedback message and an optional contact string, sends them with a
 * background FeedbackTask, and returns the coins and score the server awards to the calling
 * screen. The submit button calls submitFeedback, which cancels any task still running before it
 * starts a new one. FeedbackCallback then calls onFeedbackSubmitted, which adds the reward to the
 * saved user profile and finishes with RESULT_OK. The last contact string entered is stored
 * through the favorite manager and filled in on the next visit.
 */
package com.draronia.abbus.more;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.draronia.abbus.app.baseactivity.BaseActivity;
import com.draronia.abbus.bus.AbbusApplication;
import com.draronia.abbus.bus.R;
import com.draronia.abbus.types.UserProfile;
import com.draronia.common.task.TaskCallback;

/**
 * <pre>
 * 意见反馈界面
 * </pre>
 */
public class FeedbackActivity extends BaseActivity implements View.OnClickListener {
  /**
   * Kept so that a resend or onDestroy can cancel the request in flight; null until the first
   * submit.
   */
  private FeedbackTask currentTask;
  private TaskCallback<FeedbackResult> feedbackCallback = new FeedbackCallback(this, this, R.string.sending, R.string.sending);

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_feedback);
    setTitle(R.string.feedback);
    findViewById(R.id.submit).setOnClickListener(this);
    String contact = AbbusApplication.getInstance().getFavoriteManager().getLastUserContact();
    // When a remembered contact exists, it is filled in and focus moves to the content field, so
    // the user can start typing the message at once.
    if (!TextUtils.isEmpty(contact)) {
      aq().find(R.id.feedback_contact_way).text(contact);
      aq().find(R.id.feedback_content).getView().requestFocus();
    }
  }

  @Override
  public void onDestroy() {
    // Cancels any request still pending when the screen is destroyed.
    if (currentTask != null) {
      currentTask.cancel(true);
    }
    super.onDestroy();
  }

  public void submitFeedback() {
    if (currentTask != null) {
      currentTask.cancel(true);
    }
    String cid = AbbusApplication.getInstance().getFavoriteManager().getUserId();
    String informationWay = aq().find(R.id.feedback_contact_way).getEditText().getText().toString();
    String content = aq().find(R.id.feedback_content).getEditText().getText().toString();
    // The contact is saved before the content check, so it is remembered even when the submission
    // is refused for empty content.
    AbbusApplication.getInstance().getFavoriteManager().setLastUserContact(informationWay);
    // Null or zero-length content shows a short toast and starts no task; TextUtils.isEmpty does
    // not trim, so whitespace-only text is still sent.
    if (TextUtils.isEmpty(content)) {
      Toast.makeText(this, "\u5efa\u8bae\u5185\u5bb9\u4e0d\u80fd\u4e3a\u7a7a", Toast.LENGTH_SHORT).show();
    } else {
      // The final null is the attachment argument, so no attachment is sent from this screen.
      currentTask = new FeedbackTask(feedbackCallback, cid, informationWay, content, null);
      currentTask.execute();
    }
  }

  protected void onFeedbackSubmitted(FeedbackResult result) {
    Intent intent = new Intent();
    // A null result still finishes with RESULT_OK and reports zero coins and zero score, so the
    // caller gets both extras on either path.
    if (result != null) {
      saveCoinsAndScore(result);
      intent.putExtra("EXTRA_ADD_COIN", result.coin);
      intent.putExtra("EXTRA_ADD_SCORE", result.score);
    } else {
      intent.putExtra("EXTRA_ADD_COIN", 0);
      intent.putExtra("EXTRA_ADD_SCORE", 0);
    }
    setResult(Activity.RESULT_OK, intent);
    finish();
  }

  private void saveCoinsAndScore(FeedbackResult result) {
    UserProfile userProfile = AbbusApplication.getInstance().getFavoriteManager().getUser();
    // Adds the awarded amounts and labels to the stored profile; saveUser then writes it back so
    // the change persists.
    userProfile.addCountsWithLabels(result.coin, result.coin, result.score, result.reason, result.remark);
    AbbusApplication.getInstance().getFavoriteManager().saveUser(userProfile);
  }

  @Override
  public void onClick(View v) {
    submitFeedback();
  }

}
