/*
 * Keeps the manager activity's ViewPager in step with its mode radio group: the download-manager
 * button shows page 0 and the choose-city button shows page 1. Any other checked id leaves the
 * page unchanged.
 */
package com.draronia.abbus.offlinedata;

import android.widget.RadioGroup;

import com.draronia.abbus.bus.R;

class ModeRadioListener implements RadioGroup.OnCheckedChangeListener {
    final OfflineDataManagerActivity activity;

    ModeRadioListener(OfflineDataManagerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.downloadMnangerRadioBtn:
                activity.viewPager.setCurrentItem(0);
                break;
            case R.id.chooseCityRadioBtn:
                activity.viewPager.setCurrentItem(1);
                break;
        }
    }
}
