/*
 * Callback for the offline data list task, with two modes picked by the activity's dirty flag. In
 * sync mode it stores each city's package size in the local city config and marks downloaded
 * cities whose remote url changed as update available. Otherwise it is adding one city: it finds
 * activity.currentData in the result, resets stale progress, copies the remote status and starts
 * the download. A failure toast is shown when the task did not succeed.
 */
package com.draronia.abbus.offlinedata;

import android.app.ProgressDialog;
import android.text.TextUtils;

import com.draronia.abbus.bus.AbbusApplication;
import com.draronia.abbus.ui.UiHelper;
import com.draronia.common.task.TaskCallback;

import java.util.List;
import java.util.Map;

class SizeTaskListener implements TaskCallback {

    final OfflineDataDownloadManagerActivity activity;
    ProgressDialog progressDialog;

    SizeTaskListener(OfflineDataDownloadManagerActivity offlineDataDownloadManagerActivity2) {
    	this.activity = offlineDataDownloadManagerActivity2;
    }

    @Override
    public void onTaskComplete(TaskCallback task, Object result, Exception e) {
        handleResult((TaskCallback<OfflineDataList>) task, (OfflineDataList) result, e);
    }

    @Override
    public void onTaskStart(TaskCallback task) {
        // The progress dialog appears only in add-one-city mode; a sync shows nothing.
        if (!activity.dirty) {
            progressDialog = UiHelper.showProgressDialogSimple(activity,
                    "", "添加离线数据下载");
        }

    }

    public void handleResult(TaskCallback<OfflineDataList> task, OfflineDataList result, Exception e) {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        // 设置离线数据缴存城市大小
        if (activity.dirty) {
            activity.dirty = false;
            // The map needs more than one entry to be stored; a single entry is ignored.
            if ((result != null) && (result.offlineDataMap.size() > 1)) {
                StringBuilder sb = new StringBuilder();
                int count = 0;
                for (Map.Entry<String, OfflineData> entry : result.offlineDataMap
                        .entrySet()) {
                    sb.append(entry.getKey()).append(":")
                            .append(entry.getValue().size);
                    count++;
                    // The count check puts a separator only between entries, so two cities of
                    // sizes 100 and 200 give "A:100;B:200" with no trailing semicolon.
                    if (count < result.offlineDataMap.size()) {
                        sb.append(";");
                    }
                }
                AbbusApplication app = AbbusApplication.getInstance();
                (app.getLocalCityConfig()).saveOfflineDataSize(sb.toString());
                // 检测已下载的城市是否需要更新提醒
                List<OfflineData> activeDataList = OfflineDataDao
                        .toDataList(activity.offlineDataLoader.queryAll());
                for (OfflineData data : activeDataList) {
                    if (result.offlineDataMap.containsKey(data.name)) {
                        OfflineData temp = result.offlineDataMap
                                .get(data.name);
                        // Only rows whose download_state is STATE_DOWNLOADED and whose stored url
                        // differs from the remote one are switched to STATE_UPDATE_AVAILABLE.
                        if ((OfflineData.STATE_DOWNLOADED == data
                                .getState())
                                && (!temp.tempPath.equals(data.tempPath))) {
                            data.setState(OfflineData.STATE_UPDATE_AVAILABLE);
                            activity.offlineDataLoader.updateData(data);
                        }
                    }
                }
                activity.refreshAfterChange();
            }
        } else if ((e == null) && (result.offlineDataMap.size() > 0)) {
            if ((e == null) && (result.offlineDataMap.size() > 0)) {
                OfflineData remoteData = null;
                if (result.offlineDataMap
                        .containsKey(activity.currentData.name)) {
                    remoteData = result.offlineDataMap
                            .get(activity.currentData.name);
                }
                if ((remoteData != null)) {
                    // Progress from an older package is discarded when the item has a state and a
                    // stored url that differs from the remote one. With size 500 and 200 bytes
                    // done, the expiry toast shows and the download restarts at 0; a complete 500
                    // of 500 is reset without a toast.
                    if (OfflineData.STATE_UNSET != activity.currentData.getState() 
                    		&& !TextUtils.isEmpty(activity.currentData.tempPath) && (!activity.currentData.tempPath.equals(remoteData.tempPath))) {
                        if(activity.currentData.size != activity.currentData.downloadedBytes) {
                            UiHelper.showToast(activity.context, "原数据包已过期，将为你重新下载");
                        }
                        activity.currentData.downloadedBytes = 0;
                    }
                    activity.copyCityStatus(remoteData);
                    activity.downloadCity(activity.currentData);
                }
            }
        } else {
            UiHelper.showLongToast(activity.context,
                    "\"" + activity.currentData.name
                            + "\"添加离线下载失败");
        }
    }
};
