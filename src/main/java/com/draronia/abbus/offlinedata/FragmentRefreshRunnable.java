/*
 * Refreshes the fragment, then posts itself again on the fragment's handler after refreshDelay, so
 * it repeats for as long as it stays posted.
 */
package com.draronia.abbus.offlinedata;

class FragmentRefreshRunnable implements Runnable {

    final OfflineDataDownloadManagerFragment fragment;

    FragmentRefreshRunnable(OfflineDataDownloadManagerFragment fragment) {
    	this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.refresh();
        fragment.handler.postDelayed(this,
                OfflineDataDownloadManagerFragment.refreshDelay);
    }
}
