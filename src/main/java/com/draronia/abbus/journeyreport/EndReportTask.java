/*
 * Background task that posts the current journey state to the server through the application's
 * HTTP requester; the resulting ApiResponse goes to the callback given at construction.
 * EndReportParams pairs a position with the ReportContext and flattens both into one '@'-separated
 * report string.
 */
package com.draronia.abbus.journeyreport;

import android.location.Location;

import com.draronia.abbus.bus.AbbusApplication;
import com.draronia.abbus.log.TraceLogger;
import com.draronia.abbus.station.Station;
import com.draronia.abbus.types.ApiResponse;
import com.draronia.common.task.BaseTask;
import com.draronia.common.task.TaskCallback;

public class EndReportTask extends BaseTask {
	 private EndReportParams params;
	
	@Override
	protected Object doExecute() {
		return queryReport();
	}
	
	public EndReportTask(EndReportParams params, TaskCallback<ApiResponse> callback) {
		super(callback);
		this.params = params;
	}
	
	protected ApiResponse queryReport(){
		// The params object itself is handed to sendReport; toReportString is what turns it into
		// text.
		return AbbusApplication.getInstance().getHttpRequester().sendReport(params);
	}
	
	
	public static class EndReportParams{
		ReportContext journey;
		Location location;

		public EndReportParams(Location location, ReportContext journey) {
			this.location = location;
			this.journey = journey;
		}

		/**
		 * Fields are joined with '@' in a fixed order: path points, a fixed city name, bus name,
		 * 'lon,lat' of the position, next station name, its coordinates, straight-line distance to
		 * it, the context's current index and average speed.
		 */
		public String toReportString() {
			JourneyReportData data = journey.getReportData();
			StringBuffer sb = new StringBuffer();
			sb.append(data.pathPoints);
			sb.append("@");
			sb.append("北京");
			sb.append("@");
			sb.append(data.busLine.busName);
			sb.append("@");
			sb.append(String.valueOf(location.getLongitude()) + ","
					+ location.getLatitude());
			sb.append("@");
			// The next station is recomputed from this position rather than read from the context.
			Station nextStation = JourneyReportHelper.findNextStation(
					data.busLine, location);
			sb.append(nextStation.stationName);
			sb.append("@");
			sb.append(nextStation.getCoordinateString());
			sb.append("@");
			sb.append(JourneyReportHelper.distanceToNextStation(location,
					nextStation));
			sb.append("@");
			sb.append(journey.getCurrentIndex());
			sb.append("@");
			sb.append(data.getAverageSpeed());
			// Gone distance and time are only logged here; they are not part of the report string.
			TraceLogger.writeTrace("data.mTotalDistance = " + data.getGoneDistance() + ", data.mElapsedTime = "+ data.getGoneTime());
			return sb.toString();
		}
	}
}
