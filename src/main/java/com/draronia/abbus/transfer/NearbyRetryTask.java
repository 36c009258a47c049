/*
 * Timeout action posted by startSearch; it reports a failed location only if no location has been
 * stored yet.
 */
package com.draronia.abbus.transfer;

class NearbyRetryTask implements Runnable {
    final NearbyStationFragment fragment;

    NearbyRetryTask(NearbyStationFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        if (fragment.location == null) {
            fragment.onLocationResult(false);
        }
    }
}
