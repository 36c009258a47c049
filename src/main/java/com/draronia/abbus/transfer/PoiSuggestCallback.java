package com.draronia.abbus.transfer;

import com.draronia.abbus.types.CueWordStation;
import com.draronia.abbus.types.CueWordStationList;
import com.draronia.abbus.types.POI;
import com.draronia.common.task.TaskCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * Fills the picker's suggestion list with the places the server or the offline engine proposes.
 */
class PoiSuggestCallback implements TaskCallback<CueWordStationList> {
	final POIProviderActivity activity;

	PoiSuggestCallback(POIProviderActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onTaskStart(TaskCallback<CueWordStationList> task) {
	}

	@Override
	public void onTaskComplete(TaskCallback<CueWordStationList> task, CueWordStationList result, Exception e) {
		if (result == null) {
			return;
		}
		List<POI> pois = new ArrayList<POI>();
		// The suggestion parser keeps mapxy in district and detail in cityCode.
		for (CueWordStation station : result.getStations()) {
			pois.add(new POI(station.stationName, station.district, station.type, station.cityCode, 0));
		}
		activity.suggestionFetcher.setPois(pois);
	}
}
