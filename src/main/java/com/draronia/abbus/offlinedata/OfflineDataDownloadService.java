/*
 * Runs the offline data downloads in the background. On creation it reads every stored row, builds
 * a DownloadTask for each and registers it with OfflineDataManager, restarting only rows left in
 * the downloading state. It then posts two delayed runnables on its handler and listens for
 * connectivity broadcasts. When wifi connects and the wifi auto-update setting is on, rows with an
 * update available are sent to OfflineDataDownloader. startNextDownload starts the next queued
 * task, and updateNotification shows or clears one ongoing notification.
 */
package com.draronia.abbus.offlinedata;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.State;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;

import com.draronia.abbus.app.AppConstants;
import com.draronia.abbus.bus.AbbusApplication;
import com.draronia.abbus.bus.R;
import com.draronia.common.download.DownloadTask;
import com.draronia.common.util.DeviceUtil;

import java.util.ArrayList;
import java.util.List;

public class OfflineDataDownloadService extends Service {

    private Context context = this;
    /**
     * A single id is used for every call, so each new notification replaces the previous one and
     * cancel removes it.
     */
    private int notificationId = 2;

    @Override
    public void onCreate() {
        super.onCreate();

        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        downloadManager = OfflineDataManager.getInstance(context);

        // 初始化数据库
        dbHelper = new OfflineDataDao(context);

        // The cursor must be open before resumePendingTasks, which builds the pending list from
        // it.
        cursor = dbHelper.queryAll();

        resumePendingTasks();

        // Both runnables are first posted after retryDelay milliseconds.
        if (periodicCheckTask != null) {
            handler.postDelayed(periodicCheckTask, retryDelay);
        }

        if (startDownloadTask != null) {
            handler.postDelayed(startDownloadTask, retryDelay);
        }

        registerNetReceiver();
    }

    @Override
    public void onStart(Intent intent, int startId) {
        // Requeries the long-lived cursor on each start so it reflects rows changed since
        // creation.
        if (cursor != null && !cursor.isClosed()) {
            cursor.requery();
        }
    }

    OfflineDataManager downloadManager;
    private OfflineDataDao dbHelper;

    private Cursor cursor;
    private List<OfflineData> pendingList;

    // 恢复DownloadTask状态
    private void resumePendingTasks() {
        // Every stored row gets a task registered with the manager, so startNextDownload can later
        // find it by tempPath. Only rows still marked downloading are started now.
        pendingList = OfflineDataDao.toDataList(cursor);
        for (OfflineData data : pendingList) {
            DownloadTask downloader = new DownloadTask(data.tempPath, data.size,
                    AppConstants.offlineDataPath, downloadManager.getHandler());

            // 若原来的task还在下载状态，resume它
            if (OfflineData.STATE_DOWNLOADING == data.getState()) {
                downloader.start();
            }

            downloadManager.addTask(downloader, data);
        }
    }

    static int retryDelay = 1000;
    static int checkIntervalMillis = 60000;
    Handler handler = new ServiceHandler(this);
    private Runnable startDownloadTask = new PeriodicRefreshRunnable(this);
    private Runnable periodicCheckTask = new PeriodicDownloadRunnable(this);

    // 更新
    final void downloadIfWifi() {
        // Needs both a wifi connection and the auto-update setting; if either is off, nothing is
        // sent.
        if (DeviceUtil.isWifiConnected() && AbbusApplication.getInstance().getFavoriteManager().isWifiAutoUpdateOfflineData()) {
            OfflineDataDownloader.startDownload(context, queryDownloadingData(), false);
        }
    }

    private List<OfflineData> queryDownloadingData() {
        List<OfflineData> updateList = new ArrayList<OfflineData>();

        // Uses its own cursor, closed once the rows are converted, and keeps only rows whose state
        // is STATE_UPDATE_AVAILABLE.
        Cursor cursor = dbHelper.queryAll();
        List<OfflineData> allCityData = OfflineDataDao.toDataList(cursor);
        for (int i = 0; i < allCityData.size(); i++) {
            OfflineData data = allCityData.get(i);
            if (data.getState() == OfflineData.STATE_UPDATE_AVAILABLE)
                updateList.add(data);
        }
        cursor.close();

        return updateList;
    }

    final void updateNotification(String eventTitle) {
        // A null or empty title cancels the notification; any other title shows it with the
        // download prefix.
        if (TextUtils.isEmpty(eventTitle)) {
            notificationManager.cancel(notificationId);
        } else {
            showNotification("下载城市:" + eventTitle);
        }
    }

    // 每完成一个下载任务，开始下载下一个
    final void startNextDownload() {
        // Starts a task only while downloadManager.countFinished() is below 2. The state is set to
        // STATE_DOWNLOADING on the found data before the lookup, but it is saved only when a task
        // exists for its tempPath.
        if (downloadManager.countFinished() < 2) {
            OfflineData data = downloadManager.findDownloadingData();
            if (data != null) {
                data.setState(OfflineData.STATE_DOWNLOADING);

                DownloadTask downloadTask = downloadManager.findDownloaderByCity(data.tempPath);
                if (downloadTask != null) {
                    downloadManager.saveData(data);
                    downloadTask.start();
                }
            }
        }
    }

    private void showNotification(String eventTitle) {
        Notification notification = new Notification(R.drawable.ic_notification,
                "爱帮公交离线数据包下载",
                System.currentTimeMillis());

        // Tapping the notification opens the manager activity on its download-manager tab, with
        // this fragment showing the has-download page.
        Intent activityIntent = new Intent(this, OfflineDataManagerActivity.class);

        OfflineDataManagerActivity.OfflineDataManagerActivityIntentData intentData = new OfflineDataManagerActivity.OfflineDataManagerActivityIntentData();
        intentData.setCheckedId(R.id.downloadMnangerRadioBtn);

        OfflineDataDownloadManagerFragment.BundleData bundleData = new OfflineDataDownloadManagerFragment.BundleData();
        bundleData.selectedTab = R.id.hasDownloadRadioBtn;
        intentData.setBundleData(bundleData);

        activityIntent.putExtra("EXTRA_DOWNLOAD_MANAGER_ACTIVITY_DATA", intentData);

        String contentText = eventTitle;

        // Set the info for the views that show in the notification panel.
        notification.setLatestEventInfo(this, "正在下载...", contentText,
                PendingIntent.getActivity(this, 0, activityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK), 0));

        // 常驻显示
        notification.flags |= Notification.FLAG_ONGOING_EVENT;

        notificationManager.notify(notificationId, notification);
    }

    private void cancelNotification() {
        notificationManager.cancel(notificationId);
    }

    private static NotificationManager notificationManager;

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service is only started.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        cancelNotification();
        handler.removeCallbacks(periodicCheckTask);

        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }

        // The receiver field is cleared after unregistering so the same receiver is never
        // unregistered twice.
        if (netStateReceiver != null) {
            unregisterReceiver(netStateReceiver);
            netStateReceiver = null;
        }

        super.onDestroy();
    }

    // 网络改变广播接收者
    public class NetStateReceiver extends BroadcastReceiver {
        final OfflineDataDownloadService service = OfflineDataDownloadService.this;

        @Override
        public void onReceive(Context context, Intent intent) {
            ConnectivityManager connectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo wifiInfo = connectivityManager.getNetworkInfo(
                    ConnectivityManager.TYPE_WIFI);
            // A missing wifi NetworkInfo gives a null state, which falls through to the mobile
            // checks.
            State wifiState = wifiInfo != null ? wifiInfo.getState() : null;

            if (State.CONNECTED == wifiState) {
                OfflineDataLog.log("wifi信号恢复...");

                // On wifi connect it schedules a NetStateChangeRunnable 3000 ms later and also
                // checks for updates at once; the other states are only logged.
                scheduleResume(false);
                downloadIfWifi();
            } else if (State.DISCONNECTING == wifiState) {
                OfflineDataLog.log("wifi信号断开");
            } else {
                NetworkInfo mobileInfo = connectivityManager.getNetworkInfo(
                        ConnectivityManager.TYPE_MOBILE);
                State mobileState = mobileInfo != null ? mobileInfo.getState() : null;

                if (State.CONNECTED == mobileState) {
                    OfflineDataLog.log("2g/3g信号恢复");
                } else if (State.DISCONNECTING == mobileState) {
                    OfflineDataLog.log("2g/3g信号断开");
                }
            }
        }

        public void scheduleResume(boolean wifiConnected) {
            handler.postDelayed(new NetStateChangeRunnable(this, wifiConnected), 3000);
        }
    }

    private void registerNetReceiver() {
        netStateReceiver = new NetStateReceiver();

        // Listens for the connectivity change broadcast that NetStateReceiver handles.
        IntentFilter filter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
        registerReceiver(netStateReceiver, filter);
    }

    private NetStateReceiver netStateReceiver;
}
