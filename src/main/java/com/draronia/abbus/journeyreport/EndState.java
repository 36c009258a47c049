/*
 * Final state of the journey report state machine, kept as one shared instance. Entering it
 * refreshes the report data once and then asks JourneyReportService to stop reporting. Later
 * locations are ignored because onLocation is empty. Each refresh fills the report data through
 * ReadyState.fillReportData, marks it as submitted and not recording, and resolves the final
 * arrival and next station. It then broadcasts the data on the journey hub report action.
 */
package com.draronia.abbus.journeyreport;

import android.content.Intent;
import android.location.Location;

import com.draronia.abbus.app.Analytics;
import com.draronia.abbus.bus.AbbusApplication;
import com.draronia.abbus.log.TraceLogger;

public class EndState extends ReportState {
    private static EndState INSTANCE = new EndState();
    private EndReportDetector arrivalDetector = new EndReportDetector();

    public static EndState getInstance() {
        return INSTANCE;
    }

    @Override
    public void onLocation(Location loc, ReportContext context) {
    }

    @Override
    public void onEnter(ReportContext context, Location loc) {
        TraceLogger.trace("进入播报结束状态");
        // The update runs first, so the final snapshot is built and broadcast before reporting is
        // stopped.
        onUpdate(context, loc);
        JourneyReportService.stopReporting(context.getContext());
    }

    @Override
    public void onExit(ReportContext context, Location loc) {

    }

    @Override
    public void onUpdate(ReportContext context, Location loc) {
        super.onUpdate(context, loc);
        final JourneyReportData data = context.getReportData();
        // Without report data, nothing is saved or broadcast.
        if (data != null) {
            saveEndData(context, loc);
            Intent intent = new Intent(
                    "com.draronia.abbus.journeyhubreport.ACTION");
            intent.putExtra("EXTRA_JOURNEY_REPORT_DATA", data);
            context.getContext().sendBroadcast(intent);
        }
    }

    private void saveEndData(ReportContext context, Location loc) {
        final JourneyReportData data = context.getReportData();
        ReadyState.fillReportData(context, loc, data);
        data.isRecording = false;
        data.isSubmitted = true;
        fillEndPosition(context, loc, data.currentPosition);
    }

    private void fillEndPosition(ReportContext context, Location loc,
            UserCurrentPosition currentPosition) {
        // Any missing argument leaves the position as it was.
        if (context == null || loc == null || currentPosition == null) {
            return;
        }
        currentPosition.arrived = JourneyReportHelper.isNearStation(loc,
                context.getEndStation());
        currentPosition.nextStation = JourneyReportHelper.findNextStation(
                context.getLine(), loc);
        // The two detector checks run in this order, so when both the user's end and the line's
        // end are reached, the line end station is the one kept as the next station.
        if (arrivalDetector.isUserEndReached(loc, context)) {
            Analytics.logEvent(AbbusApplication.getInstance(),
                    "EVNET_ID_JOURNEY_REPORT_ARRIVE_END_STATION_COUNT");
            currentPosition.nextStation = context.getEndStation();
            currentPosition.arrived = true;
        }
        if (arrivalDetector.isLineEndReached(loc, context)) {
            Analytics.logEvent(AbbusApplication.getInstance(),
                    "EVNET_ID_JOURNEY_REPORT_ARRIVE_END_STATION_COUNT");
            currentPosition.nextStation = context.getLineEndStation();
            currentPosition.arrived = true;
        }
    }

    @Override
    public String getStateName() {
        return "播报结束";
    }
}
