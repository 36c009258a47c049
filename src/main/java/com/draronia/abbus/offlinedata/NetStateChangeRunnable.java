/*
 * Task posted from the service's network-state receiver. It switches all downloads on or off
 * through the service's download manager, using the flag fixed at construction.
 */
package com.draronia.abbus.offlinedata;

class NetStateChangeRunnable implements Runnable {
    private final boolean enable;
    final OfflineDataDownloadService.NetStateReceiver receiver;

    NetStateChangeRunnable(OfflineDataDownloadService.NetStateReceiver receiver,
            boolean enable) {
        this.receiver = receiver;
        this.enable = enable;
    }

    @Override
    public void run() {
        receiver.service.downloadManager.toggleAllDownloads(enable);
    }
}
