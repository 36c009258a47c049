package com.draronia.abbus.widget;

import android.widget.RadioGroup;

/**
 * Checking a tab's radio button shows the pager page at the same position.
 */
class TabCheckedChangeListener implements RadioGroup.OnCheckedChangeListener {
	final TabView tabView;

	TabCheckedChangeListener(TabView tabView) {
		this.tabView = tabView;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		for (int i = 0; i < tabView.radioIds.length; i++) {
			if (tabView.radioIds[i] == checkedId) {
				tabView.viewPager.setCurrentItem(i);
			}
		}
	}
}
