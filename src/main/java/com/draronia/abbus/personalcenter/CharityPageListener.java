/*
 * Page listener for the ViewPager in CharitableDonationsActivity. Selecting page 0 calls the
 * activity fragment's onSetup, which starts the first goods load if needed; every other event is
 * ignored.
 */
package com.draronia.abbus.personalcenter;

import android.support.v4.view.ViewPager;

class CharityPageListener implements ViewPager.OnPageChangeListener {
    final CharitableDonationsActivity activity;

    CharityPageListener(CharitableDonationsActivity activity) {
	this.activity = activity;
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    @Override
    public void onPageSelected(int index) {
	switch (index) {
	    case 0:
		activity.fragment.onSetup();
		break;
	    default:
		break;
	}
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }
}
