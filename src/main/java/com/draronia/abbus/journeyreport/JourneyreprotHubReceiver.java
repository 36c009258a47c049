/*
 * Receives journey data broadcasts and drops any whose data is missing or has no next-station
 * name. Otherwise it logs an analytics event chosen by the result code, saves the journey through
 * the favorite manager and re-sends it as a local refresh broadcast.
 */
package com.draronia.abbus.journeyreport;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.draronia.abbus.app.Analytics;
import com.draronia.abbus.bus.AbbusApplication;
import com.draronia.abbus.log.TraceLogger;

public class JourneyreprotHubReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		TraceLogger.writeTrace("JourneyreprotReceiver");
		JourneyReportData data = (JourneyReportData) intent.getParcelableExtra("EXTRA_JOURNEY_REPORT_DATA");
		// A true result means nothing is logged to analytics, saved or broadcast.
		if (hasNoNextStation(data))
			return;
		TraceLogger.writeTrace("receiver data/////start////////");
		TraceLogger.writeTrace(data.toString());
		TraceLogger.writeTrace("receiver data/////end////////");

		// Only these three result codes log an event; any other code is still saved and broadcast.
		if (data.reportResultCode == JourneyReportData.CODE_CANCELLED) {
			Analytics.logEvent(context, "EVNET_ID_JOURNEY_REPORT_FINISH_OFF_LINE_COUNT");
		} else if (data.reportResultCode == JourneyReportData.CODE_ARRIVED) {
			Analytics.logEvent(context, "EVNET_ID_JOURNEY_REPORT_FINISH_TIMEOUT_TEN_MINUTE_COUNT");
		} else if (data.reportResultCode == JourneyReportData.CODE_TIMEOUT) {
			// 播报超时：30分钟
			Analytics.logEvent(context, "EVNET_ID_JOURNEY_REPORT_FINISH_TIMEOUT_THIRTY_MINUTE_COUNT");
		}

		// Saved before the broadcast, so listeners that read the saved journey see this data.
		AbbusApplication.getInstance().getFavoriteManager().saveJourneyReport(data);
		broadcastRefresh(data);
	}

	/**
	 * Returns true for null data, a null next station, or a name that is null or empty;
	 * currentPosition itself is assumed non-null.
	 */
	private boolean hasNoNextStation(JourneyReportData data) {
		boolean nextStationNull = true;
		if (data == null) {
			TraceLogger.writeFile("JourneyreprotReceiver", "JourneyreprotReceiver received data is null");

		} else {
			nextStationNull = (data.currentPosition.nextStation == null) || TextUtils.isEmpty(data.currentPosition.nextStation.stationName);
			if (nextStationNull) {
				TraceLogger.writeFile("JourneyreprotReceiver", "\u4e0b\u4e00\u7ad9");
			}
		}
		return nextStationNull;
	}


	/**
	 * 刷新播报详细信息
	 */
	private void broadcastRefresh(JourneyReportData data) {
		// Sent within this app only, with the same journey data that was just saved.
		Intent refreshIntent = new Intent("ACTION_REFRESH_JOUREY_REPORT_DATA");
		refreshIntent.putExtra("EXTRA_JOURNEY_REPORT_DATA", data);
		// Uses the application context, so the refresh does not depend on the receiver's context.
		LocalBroadcastManager.getInstance(AbbusApplication.getInstance()).sendBroadcast(refreshIntent);
	}

}
