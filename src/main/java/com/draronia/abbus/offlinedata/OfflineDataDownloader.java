/*
 * Static coordinator for offline data downloads. Each public entry point first calls setupState to
 * store the context, the OfflineDataManager store and the pending list in shared static fields.
 * Later steps read those fields, including the dialog listeners and RefreshTaskListener, so they
 * act on whichever list was stored last. Starting a download runs OfflineDataListTask for the
 * pending names; RefreshTaskListener then calls mergeRefreshed and refreshAll, which queue one
 * DownloadTask per item in the store.
 */
package com.draronia.abbus.offlinedata;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;

import com.draronia.abbus.app.AppConstants;
import com.draronia.abbus.bus.R;
import com.draronia.abbus.ui.UiHelper;
import com.draronia.common.download.DownloadTask;
import com.draronia.common.task.TaskCallback;
import com.draronia.common.util.DeviceUtil;

import java.util.List;

public class OfflineDataDownloader {
    /**
     * Replaced on every startDownloadWithCallback call, with null when started through
     * startDownload; RefreshTaskListener calls it with true after the downloads are queued.
     */
    static DownloadCallback callback = null;
    static Context context;
    static OfflineDataManager store;
    /**
     * Read by RefreshTaskListener when the task starts, to decide whether a progress dialog
     * appears.
     */
    static boolean showProgress = true;
    private static List<OfflineData> pendingData;
    /**
     * One shared listener instance, so every refresh task reuses its progressDialog field.
     */
    private static TaskCallback<OfflineDataList> refreshListener = new RefreshTaskListener();

    public static void startDownload(Context context,
            List<OfflineData> pendingData, boolean showProgress) {
        startDownloadWithCallback(null, context, pendingData, showProgress);
    }

    public static void startDownloadWithCallback(DownloadCallback callback,
            Context context, List<OfflineData> pendingData, boolean showProgress) {
        // Null or empty input returns before any shared state changes, so the previous request's
        // list stays stored.
        if (context == null || pendingData == null || pendingData.size() <= 0) {
            return;
        }

        OfflineDataDownloader.callback = callback;
        OfflineDataDownloader.showProgress = showProgress;
        setupState(context, pendingData);

        // On Wi-Fi, every item is marked KIND_FULL and the refresh runs at once. On other
        // networks, items are marked KIND_PARTIAL and the refresh waits for the first-download
        // dialog. With no network, only a toast appears.
        if (DeviceUtil.isNetworkAvailable()) {
            if (DeviceUtil.isWifiConnected()) {
                setDownloadType(OfflineData.KIND_FULL);
                executeRefreshTask();
            } else {
                setDownloadType(OfflineData.KIND_PARTIAL);
                showFirstDownloadConfirm();
            }
        } else {
            UiHelper.showToastById(context, R.string.check_net_work);
        }
    }

    public static void queueDownloads(Activity activity,
            List<OfflineData> pendingData) {
        if (activity == null || pendingData == null || pendingData.size() <= 0) {
            return;
        }

        setupState(activity, pendingData);

        for (int i = 0; i < OfflineDataDownloader.pendingData.size(); i++) {
            OfflineData offlineData = OfflineDataDownloader.pendingData.get(i);
            OfflineDataDownloader.store.updateTask(offlineData);
        }
    }

    public static void deleteSingle(Activity activity,
            List<OfflineData> pendingData) {
        if (activity == null || pendingData == null || pendingData.size() <= 0) {
            return;
        }

        setupState(activity, pendingData);

        // Only a one-item list gets the confirmation dialog; with two or more items the state is
        // stored but nothing is deleted.
        if (OfflineDataDownloader.pendingData.size() == 1) {
            // 单个删除，显示确认对话框
            showDeleteConfirm(OfflineDataDownloader.pendingData.get(0));
        }
    }

    public static void cancelDownloads(Activity activity,
            List<OfflineData> pendingData) {
        if (activity == null || pendingData == null || pendingData.size() <= 0) {
            return;
        }

        setupState(activity, pendingData);

        // Cancelling here just passes each item to the store's onDataStatusChanged; no dialog or
        // network step is involved.
        for (int i = 0; i < OfflineDataDownloader.pendingData.size(); i++) {
            OfflineData offlineData = OfflineDataDownloader.pendingData.get(i);
            OfflineDataDownloader.store.onDataStatusChanged(offlineData);
        }
    }

    /**
     * Must run before any dialog, refresh or merge step, because those steps read these static
     * fields rather than taking parameters.
     */
    private static void setupState(Context context,
            List<OfflineData> pendingData) {
        OfflineDataDownloader.context = context;
        store = OfflineDataManager.getInstance(context);
        OfflineDataDownloader.pendingData = pendingData;
    }

    private static void showDeleteConfirm(OfflineData offlineData) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // The deleting listener sits on the negative button, labelled as the confirm action; the
        // positive button only closes the dialog.
        builder.setMessage(
                "确定删除\"" + offlineData.name + "\"" + "离线数据？").setPositiveButton(
                "取消", null).setNegativeButton("确定",
                new DeleteConfirmListener(offlineData));
        builder.create().show();
    }

    private static void showFirstDownloadConfirm() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // If the user declines, the items stay marked KIND_PARTIAL and nothing is downloaded.
        builder.setMessage(R.string.first_download_confirm).setPositiveButton(
                "暂不下载", null).setNegativeButton("确定下载",
                new DownloadConfirmListener());
        builder.create().show();
    }

    private static void setDownloadType(int downloadType) {
        for (int i = 0; i < pendingData.size(); i++) {
            OfflineData data = pendingData.get(i);
            data.kind = downloadType;
            OfflineDataLog.log("设置" + data.name + "下载类型为 " + data.kind);
        }
    }

    static void executeRefreshTask() {
        // Builds the request from the pending list current at call time, which matters when the
        // dialog listener triggers this later.
        new OfflineDataListTask(refreshListener, buildTaskParams()).execute();
    }

    private static OfflineDataListTask.OfflineDataRequest buildTaskParams() {
        OfflineDataListTask.OfflineDataRequest params = new OfflineDataListTask.OfflineDataRequest();

        // Joins the names with ';' and no trailing separator, e.g. A, B, C give "A;B;C"; a single
        // name gives just that name.
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < pendingData.size(); i++) {
            sb.append(pendingData.get(i).name);
            if (i < pendingData.size() - 1) {
                sb.append(";");
            }
        }
        params.cityName = sb.toString();

        return params;
    }

    public interface DownloadCallback {
        void onResult(boolean success);
    }

    /**
     * 更新本地缓存的更新信息
     * 
     * @param refreshList
     */
    static void mergeRefreshed(OfflineDataList refreshList) {
        // Matches each pending item by name in the refreshed map. A matched item is set waiting
        // and takes the refreshed temp path, size, speed and extra. An unmatched item keeps its
        // old values.
        for (int i = 0; i < pendingData.size(); i++) {
            OfflineData oldOfflineData = pendingData.get(i);

            OfflineData newOfflineData = null;
            if (refreshList.offlineDataMap
                    .containsKey(oldOfflineData.name)) {
                newOfflineData = refreshList.offlineDataMap
                        .get(oldOfflineData.name);
            }

            if (newOfflineData != null
                    && oldOfflineData.name.equals(newOfflineData.name)) {
                oldOfflineData.setState(OfflineData.STATE_WAITING);
                oldOfflineData.tempPath = newOfflineData.tempPath;
                oldOfflineData.size = newOfflineData.size;
                oldOfflineData.downloadSpeed = newOfflineData.downloadSpeed;
                oldOfflineData.extra = newOfflineData.extra;
                System.out
                        .println("refreshOfflineData oldOfflineData.mOfflineDataStatus = "
                                + oldOfflineData.savedState);
            }
        }
    }

    static void refreshAll() {
        // Runs after mergeRefreshed, so matched items already carry the temp path and size that
        // each DownloadTask needs.
        for (int i = 0; i < pendingData.size(); i++) {
            OfflineData data = pendingData.get(i);
            startSingleDownload(data);
        }
    }

    /**
     * 下载某个离线数据文件
     * 
     * @param offlineData
     */
    private static void startSingleDownload(OfflineData offlineData) {
        if (offlineData != null) {
            DownloadTask dt = new DownloadTask(offlineData.tempPath,
                    offlineData.size, AppConstants.offlineDataPath,
                    store.getHandler());
            // Status 0 lets the item take the task's version, go to waiting and join the store's
            // queue. Statuses 2, 3 and 1 each show their own toast. Any other value shows nothing.
            int checkStatus = dt.checkStatus();

            if (0 == checkStatus) {
                offlineData.version = dt.getVersion();
                offlineData.setState(OfflineData.STATE_WAITING);
                // 加入管理队列
                store.addTask(dt, offlineData);
            } else {
                if (2 == checkStatus) {
                    UiHelper.showToastRes(context, R.string.noSDCard);
                } else if (3 == checkStatus) {
                    UiHelper.showToastRes(context, R.string.noEnoughSize);
                } else if (1 == checkStatus) {
                    UiHelper.showToastRes(context, R.string.getFileLengthFail);
                }
            }
        }
    }
}
