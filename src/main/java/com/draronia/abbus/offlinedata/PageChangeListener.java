/*
 * Keeps the fragment's two radio buttons in step with the pager: selecting page 0 checks
 * downloadingRadioBtn and page 1 checks hasDownloadRadioBtn. Any other index and all scroll
 * callbacks do nothing.
 */
package com.draronia.abbus.offlinedata;

import android.support.v4.view.ViewPager;

class PageChangeListener implements ViewPager.OnPageChangeListener {

    final OfflineDataDownloadManagerFragment fragment;

    PageChangeListener(OfflineDataDownloadManagerFragment offlineDataDownloadManagerFragment) {
        this.fragment = offlineDataDownloadManagerFragment;
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    @Override
    public void onPageSelected(int index) {
        switch (index) {
        case 0:
            fragment.downloadingRadioBtn.setChecked(true);
            break;
        case 1:
            fragment.hasDownloadRadioBtn.setChecked(true);
            break;
        default:
            break;
        }
        
    }
}
