/*
 * Self-rescheduling task: asks the service to download when on Wi-Fi, then reposts itself on the
 * service handler after checkIntervalMillis.
 */
package com.draronia.abbus.offlinedata;

class PeriodicRefreshRunnable implements Runnable {
    final OfflineDataDownloadService service;

    PeriodicRefreshRunnable(OfflineDataDownloadService service) {
        this.service = service;
    }

    @Override
    public void run() {
        service.downloadIfWifi();
        service.handler.postDelayed(this,
                OfflineDataDownloadService.checkIntervalMillis);
    }
}
