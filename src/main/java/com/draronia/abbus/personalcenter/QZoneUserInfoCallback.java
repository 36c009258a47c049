package com.draronia.abbus.personalcenter;

import com.draronia.abbus.types.SnsUser;

/**
 * Delivers the fetched QZone user to the shared callback with no error; run on the UI thread.
 */
class QZoneUserInfoCallback implements Runnable {
    private final SnsUser user;
    final QZoneUserInfoListener owner;

    QZoneUserInfoCallback(QZoneUserInfoListener owner, SnsUser user) {
        this.owner = owner;
        this.user = user;
    }

    @Override
    public void run() {
        this.owner.owner.callback.onTaskComplete(this.owner.owner.callback, this.user, null);
    }
}
