/*
 * Keeps the detail screen in step with the pager. When a page is selected, it stores the new
 * scheme index, retitles the screen, and syncs the collect and reminder buttons. In online search
 * mode without a query index, it also starts the journey report for that scheme. Scroll callbacks
 * are ignored.
 */
package com.draronia.abbus.transfer;

import android.support.v4.view.ViewPager;

import com.draronia.abbus.bus.AbbusApplication;
import com.draronia.common.widget.ButtonBar;

class TransferPageChangeListener implements ViewPager.OnPageChangeListener {

	final TransferDetailActivity activity;

	TransferPageChangeListener(TransferDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int arg0) {
		// Selections that arrive before the state exists are ignored.
		if (activity.state != null) {
			activity.state.index = arg0;
			// Titles count from one: an effective index of 0 shows "方案1".
			String title = "方案" + (activity.state.getEffectiveIndex() + 1);
			activity.setTitle(title);
			refreshCollectButton();
			activity.updateReminderButton();

			if (!activity.hasQueryIndex()
					&& AbbusApplication.getInstance().getOfflineDataManager()
							.isOnlineSearchMode()) {
				activity.startJourneyReport(activity.state.index);
				activity.journeyReportManager.cancelTasksForLine(activity.state.index);
			}
		}
	}

	/**
	 * Sets the collect button to SELECTED when the current scheme is already a favorite, and to
	 * CHANGED otherwise. This matches what the menu listener does on the next tap.
	 */
	protected void refreshCollectButton() {
		boolean collected = AbbusApplication
				.getInstance()
				.getBusDataManager()
				.transferFavoriteExists(activity.state.transferList, activity.state.index);
		activity.buttonBar.setButtonState("collect",
				collected ? ButtonBar.STATE_SELECTED
						: ButtonBar.STATE_CHANGED, false);
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

}
