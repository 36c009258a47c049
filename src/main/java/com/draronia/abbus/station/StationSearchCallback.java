/*
 * Ties a station suggestion lookup to the input screen. onTaskStart puts the search input into its
 * busy state. Completion clears that state, then shows either only the empty view or only the
 * suggestion list, filled from the result together with the history cursor.
 */
package com.draronia.abbus.station;

import com.draronia.abbus.types.CueWordStationList;
import com.draronia.common.task.TaskCallback;
import com.draronia.common.util.AppLog;

class StationSearchCallback implements TaskCallback<CueWordStationList> {
	final StationInputActivity activity;

	StationSearchCallback(StationInputActivity activity) {
		this.activity = activity;
	}

	public void onTaskComplete(TaskCallback<CueWordStationList> callback,
			CueWordStationList result, Exception e) {
		// All completion handling happens in handleSearchResult; the callback argument is passed
		// through unchanged.
		handleSearchResult(callback, result, e);
	}

	public void onTaskStart(TaskCallback<CueWordStationList> callback) {
		AppLog.debug("StationInputActivity", "开始查询站点联想词");
		activity.searchInput.setState(true);
	}

	public void handleSearchResult(
			TaskCallback<CueWordStationList> callback,
			CueWordStationList result, Exception exception) {
		// The busy state is cleared before the result is checked, so it also ends when the result
		// is null.
		activity.searchInput.setState(false);

		// A null result or a result with no stations shows only emptyView and returns, so the
		// check below is always true when it is reached.
		if (result == null || result.getStations().size() <= 0) {
			activity.showOnly(activity.emptyView, activity.historyList,
					activity.suggestList);
			return;
		}
		if (result != null && result.getStations().size() > 0) {
			activity.showOnly(activity.suggestList, activity.historyList,
					activity.emptyView);
			activity.showSuggestions(result, activity.historyCursor);
		}

	}
}
