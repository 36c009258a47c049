/*
 * Callback for the list refresh started by OfflineDataDownloader. When the downloader's
 * showProgress flag is set, it shows a progress dialog at task start. On completion it dismisses
 * the dialog, merges the result into the pending items, queues their downloads and reports true to
 * the stored callback. An exception or an empty result shows a failure toast instead.
 */
package com.draronia.abbus.offlinedata;

import android.app.ProgressDialog;

import com.draronia.abbus.ui.UiHelper;
import com.draronia.common.task.TaskCallback;

class RefreshTaskListener implements
        TaskCallback<OfflineDataList> {
    /**
     * Set in onTaskStart so handleResult can dismiss it; since the listener is one shared
     * instance, the reference outlives each task.
     */
    ProgressDialog progressDialog;

    @Override
    public void onTaskComplete(TaskCallback<OfflineDataList> callback,
            OfflineDataList result, Exception e) {
        handleResult(callback, result, e);
    }

    @Override
    public void onTaskStart(TaskCallback<OfflineDataList> callback) {
        if (OfflineDataDownloader.showProgress) {
            progressDialog = UiHelper.showProgressDialogSimple(
                    OfflineDataDownloader.context, "", "正在添加离线数据下载");
        }
    }

    public void handleResult(
            TaskCallback<OfflineDataList> callback,
            OfflineDataList result, Exception e) {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }

        if (e == null && result.offlineDataMap.size() > 0) {
            OfflineDataList refreshList = result;
            if (refreshList == null
                    || refreshList.offlineDataMap.size() <= 0) {
                return;
            }

            OfflineDataDownloader.mergeRefreshed(refreshList);
            OfflineDataDownloader.refreshAll();
            if (OfflineDataDownloader.callback != null) {
                System.out.println("onTaskComplete onCallBack");
                OfflineDataDownloader.callback.onResult(true);
            }
        } else {
            UiHelper
                    .showLongToast(OfflineDataDownloader.context, "添加离线数据下载失败");
        }
    }
}
