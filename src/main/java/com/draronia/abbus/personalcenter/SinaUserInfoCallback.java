package com.draronia.abbus.personalcenter;

import com.draronia.abbus.types.SnsUser;

/**
 * Delivers the fetched Sina user to the shared callback with no error; run on the UI thread.
 */
class SinaUserInfoCallback implements Runnable {
    private final SnsUser user;
    final SinaUserInfoListener owner;

    SinaUserInfoCallback(SinaUserInfoListener owner, SnsUser user) {
        this.owner = owner;
        this.user = user;
    }

    @Override
    public void run() {
        this.owner.owner.callback.onTaskComplete(this.owner.owner.callback, this.user, null);
    }
}
