/*
 * Page change listener for AbMarketActivity: selecting page 0 calls onSetup on the activity's
 * fragment, while other pages and scroll events take no action.
 */
package com.draronia.abbus.personalcenter;

import android.support.v4.view.ViewPager;

class MarketPageListener implements ViewPager.OnPageChangeListener {

    final AbMarketActivity activity;

    MarketPageListener(AbMarketActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageSelected(int position) {
        // onSetup runs again every time page 0 is selected, not only the first time.
        switch (position) {
            case 0:
                activity.fragment.onSetup();
                break;
        }
    }

}
