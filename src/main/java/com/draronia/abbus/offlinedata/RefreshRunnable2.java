package com.draronia.abbus.offlinedata;

class RefreshRunnable2 implements Runnable {
    final ChooseCityFragment fragment;

    RefreshRunnable2(ChooseCityFragment chooseCityFragment) {
        this.fragment = chooseCityFragment;
    }

    public void run() {
        fragment.refresh();
        fragment.handler.postDelayed(this, ChooseCityFragment.refreshInterval);
    }
}
