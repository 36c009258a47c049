/*
 * Posted to the UI thread before a QZone profile fetch, so the shared callback shows its progress
 * dialog.
 */
package com.draronia.abbus.personalcenter;

class QZoneLoginStartRunnable implements Runnable {
    final SnsLoginBase owner;

    QZoneLoginStartRunnable(SnsLoginBase owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        this.owner.callback.onTaskStart(this.owner.callback);
    }
}
