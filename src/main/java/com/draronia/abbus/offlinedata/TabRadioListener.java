/*
 * Maps the fragment's tab radio group onto its ViewPager: the downloading button selects page 0
 * and the downloaded button selects page 1. Any other checked id leaves the page as it is.
 */
package com.draronia.abbus.offlinedata;

import android.widget.RadioGroup;

import com.draronia.abbus.bus.R;

class TabRadioListener implements RadioGroup.OnCheckedChangeListener {
    final OfflineDataDownloadManagerFragment fragment;

    TabRadioListener(OfflineDataDownloadManagerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.downloadingRadioBtn:
                fragment.viewPager.setCurrentItem(0);
                break;
            case R.id.hasDownloadRadioBtn:
                fragment.viewPager.setCurrentItem(1);
                break;
        }
    }
}
