/*
 * Runs one feedback submission as a BaseTask. It keeps the user id, contact, message and optional
 * attachment given at construction. When executed, it posts them through the application's HTTP
 * requester, and the FeedbackResult it returns becomes the task's result.
 */
package com.draronia.abbus.more;

import com.draronia.abbus.bus.AbbusApplication;
import com.draronia.common.task.BaseTask;
import com.draronia.common.task.TaskCallback;

/**
 * <pre>
 * 用户意见反馈任务
 * </pre>
 */
public class FeedbackTask extends BaseTask {
  private String userId;
  private String contactWay;
  private String content;
  /**
   * May be null; FeedbackActivity always passes null here.
   */
  private byte[] attachment;

  public FeedbackTask(TaskCallback<FeedbackResult> callback, String userId, String contactWay, String content, byte[] attachment) {
    super(callback);
    this.userId = userId;
    this.contactWay = contactWay;
    this.content = content;
    this.attachment = attachment;
  }

  protected FeedbackResult requestFeedback() {
    return AbbusApplication.getInstance().getHttpRequester().submitFeedback(userId, contactWay, content, attachment);
  }
  
  @Override
  protected Object doExecute() {
    return requestFeedback();
  }

}
