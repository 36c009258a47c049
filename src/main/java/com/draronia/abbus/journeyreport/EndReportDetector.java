/*
 * Decides whether a journey report should switch to its ending phase for a position. A journey
 * ends when either the user's chosen end station or the line's last station counts as reached
 * under JourneyReportHelper.isJourneyEnded. Each hit is written to the trace log with the
 * straight-line distance to that station.
 */
package com.draronia.abbus.journeyreport;

import android.location.Location;

import com.draronia.abbus.log.TraceLogger;

/**
 * 用户终点检测
 *
 */
public class EndReportDetector {

	/**
	 * 判断是否到达用户终点或线路终点
	 */
	public boolean isEnded(Location location,ReportContext context) {
		// The || short-circuits, so once the user's end station is reached the line-end check and
		// its log line are skipped.
		return isUserEndReached(location, context)
				|| isLineEndReached(location, context);
	}

	/**
	 * 到达用户设置的终点站
	 */
	public boolean isUserEndReached(Location location,ReportContext context) {
		boolean userEndReached = JourneyReportHelper.isJourneyEnded(context.getLine(),
				location, context.getEndStation());
		if (userEndReached) {
			logMessage("到达用户终点，进入结束播报:"
					+ JourneyReportHelper.distanceToNextStation(location,
							context.getEndStation()));
		}
		return userEndReached;
	}

	/**
	 * 到达线路终点站
	 */
	public boolean isLineEndReached(Location location,ReportContext context) {
		boolean lineEndReached = JourneyReportHelper.isJourneyEnded(context.getLine(),
				location, context.getLineEndStation());
		if (lineEndReached) {
			logMessage("到达线路终点，进入结束播报:"
					+ JourneyReportHelper.distanceToNextStation(location,
							context.getLineEndStation()));
		}
		return lineEndReached;
	}
	
	private void logMessage(String msg) {
		// All end-detection logging goes through the shared trace log.
		TraceLogger.writeTrace(msg);
	}
}
