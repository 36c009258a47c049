/*
 * Asks the user to pick one option from a radio group and sends that choice, with the user id, as
 * a background SurveyTask. SurveyCheckListener keeps selectedSource in step with the checked
 * button. SurveyActionListener calls submitSurvey when the action-bar submit button is pressed,
 * and SurveySubmitCallback reports the outcome and closes the screen on success.
 */
package com.draronia.abbus.more;

import android.os.Bundle;
import android.widget.RadioGroup;

import com.draronia.abbus.app.baseactivity.BaseActivity;
import com.draronia.abbus.bus.AbbusApplication;
import com.draronia.abbus.bus.R;
import com.draronia.abbus.ui.UiHelper;
import com.draronia.common.task.TaskCallback;
import com.draronia.common.widget.PanelItemListener;

public class SurveyActivity extends BaseActivity {
  /**
   * Package-private so SurveyCheckListener can write it; stays empty until a button is checked.
   */
  String selectedSource = "";
  private RadioGroup radioGroup;
  private TaskCallback<SurveyResult> submitCallback = new SurveySubmitCallback(this, this, R.string.submit, R.string.sending);

  private PanelItemListener actionListener = new SurveyActionListener(this);

  private SurveyTask submitTask;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_survey);
    setTitle(R.string.survey);
    // Must run before setupListeners, because setupActionBar looks up radioGroup; in the other
    // order setupListeners would find radioGroup null.
    setupActionBar();
    setupListeners();
  }

  private void setupActionBar() {
    // Must match the "submit" name that SurveyActionListener checks.
    final String SUBMIT_ACTION = "submit";
    addActionBarButton(SUBMIT_ACTION, 0, R.string.submit);
    setOnActionClickListener(actionListener);
    radioGroup = (RadioGroup) findViewById(R.id.radioGroup);
  }

  private void setupListeners() {
    radioGroup.setOnCheckedChangeListener(new SurveyCheckListener(this));
  }

  final void submitSurvey() {
    int checkId = radioGroup.getCheckedRadioButtonId();
    // 判断radiogroup里面有没有一个选项被选中
    if (checkId == -1) {
      // Shows a toast and sends nothing.
      UiHelper.showToast(this, "\u5fc5\u987b\u9009\u62e9\u4e00\u9879");
    } else {
      if (submitTask != null) {
        // A previous submission still running is cancelled, so only the latest request can deliver
        // a result.
        submitTask.cancel(true);
      }
      SurveyTask.SurveyRequest request = new SurveyTask.SurveyRequest();
      request.userId = AbbusApplication.getInstance().getFavoriteManager().getUserId();
      request.source = selectedSource;
      submitTask = new SurveyTask(submitCallback, request);
      submitTask.execute();
    }
  }

}
