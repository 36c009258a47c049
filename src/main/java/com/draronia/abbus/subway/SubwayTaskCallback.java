/*
 * Download callback for the map activity. On start it marks a download pending and shows the
 * download dialog. On completion it clears the flag, closes the dialog if it is showing, and asks
 * the activity to send a success or failure message.
 */
package com.draronia.abbus.subway;

import com.draronia.common.task.TaskCallback;

class SubwayTaskCallback implements TaskCallback {
  final SubwayActivity activity;
  
  SubwayTaskCallback(SubwayActivity activity){
    this.activity = activity;
  }

  @Override
  public void onTaskComplete(TaskCallback task, Object result, Exception ex) {
    handleResult((TaskCallback<Integer>) task, (Integer) result, ex);
  }

  @Override
  public void onTaskStart(TaskCallback task) {
    activity.pendingDownload = true;
    activity.showDownloadDialog();
  }
  
  public void handleResult(TaskCallback<Integer> callback, Integer status, Exception ex) {
    activity.pendingDownload = false;
    if (null != activity.downloadDialog && activity.downloadDialog.isShowing()) {
      activity.downloadDialog.dismiss();
    }

    if (null == ex) {// 调用成功
      activity.sendDownloadMessage(true);
    } else if(status == -1) {//下载失败
      activity.sendDownloadMessage(false);
    }
  }
};
