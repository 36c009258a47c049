package com.draronia.abbus.widget;

import android.app.Activity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.draronia.abbus.journeyreport.JourneyReportData;
import com.draronia.abbus.station.Station;

/**
 * Head of the ride report: the station the rider is at and what is left of the ride.
 */
public class JourneyHeaderView extends LinearLayout {

	private JourneyReportData reportData;
	private Station station;
	private TextView stationText;
	private TextView remainText;

	public JourneyHeaderView(Activity activity, JourneyReportData reportData, Station station) {
		super(activity);
		this.reportData = reportData;
		this.station = station;
	}

	public void init() {
		setOrientation(VERTICAL);
		stationText = new TextView(getContext());
		remainText = new TextView(getContext());
		addView(stationText);
		addView(remainText);
		refreshView(reportData, station);
	}

	public void refreshView(JourneyReportData reportData, Station station) {
		this.reportData = reportData;
		this.station = station;
		stationText.setText(station == null ? "" : station.stationName);
		// As on the report screen, a count or distance not known yet (0 or less) shows "--".
		remainText.setText("还有"
				+ (reportData.undoneStationCount <= 0 ? "--" : reportData.undoneStationCount) + "站 "
				+ (reportData.undoneDistance > 0 ? reportData.formatDistance(reportData.undoneDistance) : "--"));
	}
}
