/*
 * Each fix is checked in a fixed order. A distance past the total-stops limit cancels the report,
 * and the arrival detector then ends it with success. A distance not under the score limit goes to
 * no-reception. Otherwise a report is sent once the fix lies the level distance from the last
 * reported one. Entering the state reports at once, and every update first fills and broadcasts
 * the journey data.
 */
package com.draronia.abbus.journeyreport;

import android.content.Intent;
import android.location.Location;

import com.draronia.abbus.log.TraceLogger;
import com.draronia.common.util.AppUtils;

/**
 * 进行播报状态: the user rides the line. Each fix that lies far enough from the last one sent is
 * reported to the server; a fix off the line goes to the no-reception state, and the end of the
 * trip or a fix too far from the line ends the report.
 */
public class ReportingState extends ReportState {

    /**
     * There is one shared instance, so the detector below is shared by every context that uses
     * this state.
     */
    private static ReportingState INSTANCE = new ReportingState();

    private EndReportDetector arrivalDetector = new EndReportDetector();

    public static ReportingState getInstance() {
        return INSTANCE;
    }

    @Override
    public void onLocation(Location loc, ReportContext context) {
        if (loc == null) {
            return;
        }
        onUpdate(context, loc);
        double distance = JourneyReportHelper.distanceToLine(context.getLine(), loc);
        // The cancel check runs before arrival, so a fix far off the line cancels even at the trip
        // end.
        if (distance >= JourneyReportUtil.getTotalStops()) {
            TraceLogger.writeTrace("距离线路太远，结束播报 ：" + distance);
            context.getReportData().reportResultCode = JourneyReportData.CODE_CANCELLED;
            context.changeState(EndState.getInstance(), loc);
        } else if (arrivalDetector.isEnded(loc, context)) {
            context.getReportData().reportResultCode = JourneyReportData.CODE_SUCCESS;
            context.changeState(EndState.getInstance(), loc);
        } else if (!(distance < JourneyReportUtil.getScore())) {
            TraceLogger.writeTrace("点线距离过大，进入不采信 ：" + distance);
            context.changeState(NoReceptionState.getInstance(), loc);
        } else if (AppUtils.distanceSafe(context.getLine(), context.getLastReportLocation(), loc)
                >= JourneyReportUtil.getLevel()) {
            report(context, loc);
        }
    }

    private void report(ReportContext context, Location loc) {
        // The last report location is set before the task starts, so the next distance check
        // measures from this fix.
        context.setLastReportLocation(loc);
        new EndReportTask(new EndReportTask.EndReportParams(loc, context), null).execute();
    }

    @Override
    public void onEnter(ReportContext context, Location loc) {
        TraceLogger.writeTrace("进入播报状态");
        onUpdate(context, loc);
        // Entering reports without the distance check, so the entry fix is always sent.
        report(context, loc);
    }

    @Override
    public void onExit(ReportContext context, Location loc) {
    }

    @Override
    public void onUpdate(ReportContext context, Location loc) {
        super.onUpdate(context, loc);
        JourneyReportData data = context.getReportData();
        if (data != null) {
            // Data is filled and broadcast before the checks in onLocation, so receivers see a fix
            // even when it ends the report.
            ReadyState.fillReportData(context, loc, data);
            Intent intent = new Intent("com.draronia.abbus.journeyhubreport.ACTION");
            intent.putExtra("EXTRA_JOURNEY_REPORT_DATA", data);
            context.getContext().sendBroadcast(intent);
        }
    }

    @Override
    public String getStateName() {
        return "进行播报状态";
    }
}
