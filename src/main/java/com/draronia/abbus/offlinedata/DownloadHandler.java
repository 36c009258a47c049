/*
 * Reacts to downloader messages keyed by what: 0 for a finished file, 2 for progress and 3 for a
 * pause. Each message carries a "download_url" string that the manager resolves to an OfflineData
 * record, and messages for unknown records are dropped. A finished file is accepted only when its
 * MD5 matches the record's extra field. The record is then saved as downloaded, a finish broadcast
 * is sent and, for the favorite manager's last city, shared offline data is reset. Every state
 * change is written back through manager.saveData.
 */
package com.draronia.abbus.offlinedata;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.draronia.abbus.bus.AbbusApplication;
import com.draronia.abbus.ui.UiHelper;
import com.draronia.common.download.DownloadTask;
import com.draronia.common.util.DeviceUtil;
import com.draronia.common.util.Md5Util;

class DownloadHandler extends Handler {

    final OfflineDataManager manager;

    DownloadHandler(OfflineDataManager manager) {
        this.manager = manager;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
        // 处理下载完成的消息
        case 0:
            String downloadUrl = msg.getData().getString(
                    "download_url");
            // A null result means no matching record, so the message is dropped without effect.
            OfflineData data = manager.findDataByCityCode(downloadUrl);
            if (data != null) {
                DownloadTask fd  = manager.findDownloaderByCity(data.tempPath);
                if (fd != null) {
                    String md5 = Md5Util.md5OfFile(fd.getFilePath());
                    // An empty hash counts as a mismatch and takes the failure branch, which
                    // passes the file path and temp path to deleteFiles.
                    if (!TextUtils.isEmpty(md5) && md5.equals(data.extra)) {
                        AbbusApplication app = AbbusApplication.getInstance();
                        if (app.getFavoriteManager().getLastCity().equals(data.name)) {
                            // The completion toast appears only for the last city, and not when
                            // savedState is STATE_UPDATE_AVAILABLE.
                            if(data.savedState != OfflineData.STATE_UPDATE_AVAILABLE) {
                                UiHelper.showToast(
                                        OfflineDataManager.appContext,
                                        new StringBuilder().append(data.name)
                                                .append(" 离线数据包下载完成").toString());
                            }
                        }
                        // The byte counter is cleared and both state fields are set to downloaded
                        // before saving, so the stored row no longer looks partial.
                        data.downloadedBytes = 0;
                        data.setState(OfflineData.STATE_DOWNLOADED);
                        data.savedState =  OfflineData.STATE_DOWNLOADED;
                        manager.saveData(data);
                        fd.release();
                        manager.sendFinishBroadcast(data.name);
                        notifyCityChanged(data.name);
                    } else {
                        UiHelper.showToast(
                                OfflineDataManager.appContext,
                                new StringBuilder().append(data.name)
                                        .append(" 离线数据包下载失败").toString());
                        data.setState(OfflineData.STATE_FAILED);
                        data.downloadedBytes = 0;
                        manager.saveData(data);
                        manager.deleteFiles(fd.getFilePath(),
                                fd.getTempPath());
                    }
                }
            }
            break;
        // 处理暂停下载的消息
        case 3:
            handlePauseStatus(msg);
            break;
        // 处理下载进度的消息
        case 2:
            OfflineDataLog.log("更新下载进入百分比 ...");
            String downloadPercentUrl = msg.getData().getString(
                    "download_url");
            long downloadTotal = msg.getData().getLong(
                    "download_total_finish");
            data = manager.findDataByCityCode(downloadPercentUrl);
            if (data != null) {
                OfflineDataLog.log("data的当前状态：" + data.getState());
                // Progress is ignored while the record is in STATE_UPDATE_AVAILABLE; otherwise the
                // received byte total replaces downloadedBytes and is saved.
                if(data.getState() != OfflineData.STATE_UPDATE_AVAILABLE) {
                    data.downloadedBytes = downloadTotal;
                    manager.saveData(data);
                }
            }
            break;
        default:
            break;
        }
    }

    /**
     * Applies a pause reported by the downloader: the status integer from the message becomes the
     * record's state. STATE_TIMEOUT_PAUSED_ALT is remapped by kind, so a KIND_FULL record gets
     * STATE_NO_WIFI_PAUSED and any other kind gets STATE_TIMEOUT_PAUSED.
     */
    private void handlePauseStatus(Message msg) {
        String url = msg.getData().getString("download_url");
        OfflineData data = manager.findDataByCityCode(url);
        if (data == null) {
            return;
        }
        int status = msg.getData().getInt(
                "download_pause_status");
        if (OfflineData.STATE_TIMEOUT_PAUSED_ALT == status) {
            if (OfflineData.KIND_FULL == data.kind) {
                status = OfflineData.STATE_NO_WIFI_PAUSED;
            } else {
                status = OfflineData.STATE_TIMEOUT_PAUSED;
            }
        }
        data.setState(status);
        manager.saveData(data);
        // After saving, a full-kind record with no Wi-Fi connection pauses every download in the
        // manager.
        if (data.kind == OfflineData.KIND_FULL) {
            if (!DeviceUtil.isWifiConnected()) {
                manager.pauseAllDownloads();
            }
        } else if (data.kind == OfflineData.KIND_PARTIAL) {
            if (!DeviceUtil.isNetworkAvailable()) {
                manager.resumeAllDownloads();
            }
        }
    }

    /**
     * Calls OfflineDataUtils.resetAll only when the finished city equals the last city from the
     * favorite manager.
     */
    private void notifyCityChanged(String name) {
        AbbusApplication app = AbbusApplication.getInstance();
        if(name.equals(app.getFavoriteManager().getLastCity())) {
            OfflineDataUtils.resetAll();
        }
    }
}
