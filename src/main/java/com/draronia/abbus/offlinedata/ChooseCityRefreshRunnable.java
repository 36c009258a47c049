/*
 * Refreshes the fragment, then reposts itself on the fragment's handler, repeating every
 * refreshInterval until removed from that handler.
 */
package com.draronia.abbus.offlinedata;

class ChooseCityRefreshRunnable implements Runnable {
    final ChooseCityFragment fragment;

    ChooseCityRefreshRunnable(ChooseCityFragment chooseCityFragment) {
        this.fragment = chooseCityFragment;
    }

    public void run() {
        fragment.refresh();
        fragment.handler.postDelayed(this, ChooseCityFragment.refreshInterval);
    }
}
