/*
 * Page listener for the manager activity's ViewPager that calls onSetup on the fragment behind the
 * newly selected page: page 0 goes to the download manager fragment and page 1 to the choose-city
 * fragment. Scroll callbacks are ignored, and other positions do nothing.
 */
package com.draronia.abbus.offlinedata;

import android.support.v4.view.ViewPager;

class OfflinePageChangeListener implements ViewPager.OnPageChangeListener {
    final OfflineDataManagerActivity activity;

    OfflinePageChangeListener(OfflineDataManagerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        switch (position) {
            case 0:
                activity.downloadManagerFragment.onSetup();
                break;
            case 1:
                activity.chooseCityFragment.onSetup();
                break;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

}
