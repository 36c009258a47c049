/*
 * Submits one survey answer as a BaseTask: the SurveyRequest given at construction goes to the
 * HTTP requester's fetchSurvey when the task executes, and the SurveyResult it returns becomes the
 * task's result.
 */
package com.draronia.abbus.more;

import com.draronia.abbus.bus.AbbusApplication;
import com.draronia.common.task.BaseTask;
import com.draronia.common.task.TaskCallback;
import com.draronia.common.types.ResultType;

public class SurveyTask extends BaseTask {
  /**
   * Holds the user id and the chosen source; SurveyActivity fills both before it builds the task.
   */
  public static class SurveyRequest implements ResultType {
    public String userId;
    public String source;
  }
  
  private SurveyRequest request;

  public SurveyTask(TaskCallback<SurveyResult> callback, SurveyRequest request) {
    super(callback);
    this.request = request;
  }

  protected SurveyResult requestSurvey() {
    return AbbusApplication.getInstance().getHttpRequester().fetchSurvey(request);
  }

  @Override
  protected Object doExecute() {
    return requestSurvey();
  }

}
