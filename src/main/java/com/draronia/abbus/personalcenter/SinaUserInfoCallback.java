package com.draronia.abbus.personalcenter;

import com.draronia.abbus.types.SnsUser;

/**
 * Delivers the fetched Sina user, or the error, to the shared callback; run on the UI thread.
 */
class SinaUserInfoCallback implements Runnable {
    private final SnsUser user;
    private final Exception error;
    final SinaUserInfoListener owner;

    SinaUserInfoCallback(SinaUserInfoListener owner, SnsUser user, Exception error) {
        this.owner = owner;
        this.user = user;
        this.error = error;
    }

    @Override
    public void run() {
        this.owner.owner.callback.onTaskComplete(this.owner.owner.callback, this.user, this.error);
    }
}
