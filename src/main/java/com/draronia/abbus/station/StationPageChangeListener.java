/*
 * Reacts to swipes in the station detail pager; only onPageSelected does any work, and the scroll
 * callbacks are empty. All updates go through StationDetailActivity's shared fields, and nothing
 * happens while stationData is null.
 */
package com.draronia.abbus.station;

import android.support.v4.view.ViewPager;

import com.draronia.abbus.bus.AbbusApplication;
import com.draronia.common.widget.ButtonBar;

class StationPageChangeListener implements ViewPager.OnPageChangeListener {
	final StationDetailActivity activity;

	StationPageChangeListener(StationDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
	}

	/**
	 * Keeps stationIndex equal to the shown page, then refreshes the title, collect button,
	 * reminder button and journey report for it.
	 */
	@Override
	public void onPageSelected(int position) {
		if (activity.stationData != null) {
			activity.stationData.stationIndex = position;
			String name = activity.stationData.getCurrentStation().stationName;
			// For an offline type-1 station, a name longer than 7 characters is cut. For example,
			// a 10-character name keeps its first 7 characters and then gets "...(地铁)".
			if (name != null && name.length() > 7 && !activity.isOnlineMode()
					&& activity.stationData.getCurrentStation().getType() == 1) {
				 name = name.substring(0, 7) + "...(地铁)";
				activity.setTitle(name);
			} else if (activity.isOnlineMode()) {
				activity.setTitle(name);
			}else if (activity.stationData.getCurrentStation().getType() == 1) {
				activity.setTitle(name + "(地铁)");
			}else {
				activity.setTitle(name);
			}
			// The collect button is selected if this position is already a favorite; otherwise it
			// is put in the changed state.
			boolean isCollected = AbbusApplication.getInstance()
					.getBusDataManager()
					.stationFavoriteExists(activity.stationData.stations, position);

			activity.buttonBar.setButtonState("collect",
					isCollected ? ButtonBar.STATE_SELECTED
							: ButtonBar.STATE_CHANGED, false);
			activity.updateReminderButton();
			// Tasks are cancelled using the new stationIndex, which was set at the top of this
			// method.
			activity.journeyReportLoader
					.cancelTasksForLine(activity.stationData.stationIndex);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}
}
