package com.draronia.abbus.widget;

import android.app.Activity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.draronia.abbus.journeyreport.JourneyReportData;
import com.draronia.abbus.station.Station;
import com.draronia.abbus.types.StationItem;

import java.util.List;

/**
 * The next station of the ride, then the stations near the rider.
 */
public class JourneyStationView extends LinearLayout {

	private JourneyReportData reportData;
	private Station station;
	private Station nextStation;

	public JourneyStationView(Activity activity, JourneyReportData reportData, Station station) {
		super(activity);
		this.reportData = reportData;
		this.station = station;
	}

	public void init() {
		setOrientation(VERTICAL);
		refreshView(reportData, station, null);
	}

	/**
	 * The next station is the one after the current station on the line; at the last station it is
	 * the current one.
	 */
	public void refreshView(JourneyReportData reportData, Station station, List<StationItem> nearStations) {
		this.reportData = reportData;
		this.station = station;
		removeAllViews();
		int index = reportData.stations.indexOf(station);
		nextStation = index >= 0 && index + 1 < reportData.stations.size() ? reportData.stations.get(index + 1) : station;
		TextView nextText = new TextView(getContext());
		nextText.setText("下一站：" + (nextStation == null ? "" : nextStation.stationName));
		addView(nextText);
		if (nearStations != null) {
			for (StationItem item : nearStations) {
				TextView nearText = new TextView(getContext());
				nearText.setText(item.getStationName());
				addView(nearText);
			}
		}
	}

	public Station getViewNextStation() {
		return nextStation;
	}
}
