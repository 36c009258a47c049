/*
 * Self-rescheduling task on the service's handler. Each run updates the notification with the
 * finished city names and starts the next download, then posts itself again after retryDelay.
 */
package com.draronia.abbus.offlinedata;

class PeriodicDownloadRunnable implements Runnable {
    final OfflineDataDownloadService service;

    PeriodicDownloadRunnable(OfflineDataDownloadService service) {
        this.service = service;
    }

    @Override
    public void run() {
        if (service.downloadManager != null) {
            String finishCityNames = service.downloadManager
                    .buildFinishedCityNames();
            service.updateNotification(finishCityNames);
            service.startNextDownload();
        }
        // Reposted even when downloadManager is null, so the loop keeps running until it is
        // removed from the handler.
        service.handler.postDelayed(this, OfflineDataDownloadService.retryDelay);
    }
}
