/*
 * Background task that uploads a recorded position trace through the application's HTTP requester
 * and hands the ApiResponse to the callback. LocationTrace carries the trace and line keys plus a
 * list of Locations, which setLocations must fill before toTraceString runs.
 */
package com.draronia.abbus.journeyreport;

import android.location.Location;

import com.draronia.abbus.bus.AbbusApplication;
import com.draronia.abbus.types.ApiResponse;
import com.draronia.common.task.BaseTask;
import com.draronia.common.task.TaskCallback;

import java.util.List;

public class TraceQueryTask extends BaseTask {
	private LocationTrace trace;

	@Override
	protected Object doExecute() {
		return queryResult();
	}

	public TraceQueryTask(TaskCallback<ApiResponse> callback,
			LocationTrace trace) {
		super(callback);
		this.trace = trace;
	}

	protected ApiResponse queryResult() {
		return AbbusApplication.getInstance().getHttpRequester().userTravelPos(trace);
	}

	public static class LocationTrace {
		public String traceId;
		public String lineKey;

		private List<Location> locations;

		public void setLocations(List<Location> locations) {
			this.locations = locations;
		}

		public String toTraceString() {
			StringBuffer sb = new StringBuffer();
			// Each location becomes 'lon,lat@seconds;', so two points give 'a,b@t1;c,d@t2' once
			// the last ';' is removed.
			for (Location loc : locations) {
				sb.append(loc.getLongitude());
				sb.append(",");
				sb.append(loc.getLatitude());
				sb.append("@");
				// Integer division by 1000 turns getTime's milliseconds into whole seconds.
				sb.append(loc.getTime() / 1000);
				sb.append(";");
			}
			// 删除最后一个;符号。
			if (sb.length() > 0) {
				sb.deleteCharAt(sb.length() - 1);
			}
			return sb.toString();
		}
	}
}
