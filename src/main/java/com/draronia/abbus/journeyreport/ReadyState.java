/*
 * Waiting state of the journey report state machine, between start and active reporting. Each
 * location refreshes and broadcasts the report data. It moves to ReportingState when the user is
 * near the line, fast enough and far enough from the start. It moves to EndState when the user
 * leaves the line, waits too long, or the detector sees the end. fillReportData is shared with
 * EndState and derives next and nearest stations, distances, elapsed time, speed, passed and
 * remaining stations, and an arrival estimate. The instance is shared, so per-journey timing such
 * as the waiting start time is stored in the context.
 */
package com.draronia.abbus.journeyreport;

import android.content.Intent;
import android.location.Location;
import android.util.Log;

import com.draronia.abbus.log.TraceLogger;
import com.draronia.abbus.station.Station;

public class ReadyState extends ReportState {
    private static ReadyState INSTANCE = new ReadyState();
    EndReportDetector arrivalDetector = new EndReportDetector();
    /**
     * Set from the first non-null location and not changed afterwards.
     */
    private Location lastLocation;

    /**
     * Collects the log lines for one location update. It is cleared at the start of each
     * onLocation and traced as a whole only when no state change happens.
     */
    private StringBuffer logBuffer = new StringBuffer();

    public static ReadyState getInstance() {
        return INSTANCE;
    }

    private void markEntered(ReportContext context) {
        setStartTime(context, System.currentTimeMillis());
    }

    @Override
    public void onLocation(Location loc, ReportContext context) {
        if (loc == null) {
            return;
        }

        logBuffer.setLength(0);
        // The data is refreshed and broadcast before the transition checks run.
        onUpdate(context, loc);
        if (lastLocation == null) {
            lastLocation = loc;
        }
        // Reporting comes first: the end checks run only when the switch to reporting is refused.
        if (isOnLineAndClose(loc, context)) {
            context.changeState(ReportingState.getInstance(), loc);
            return;
        } else if (checkTrip(loc, context)) {
            enterEndState(loc, context);
            return;
        }
        logBuffer.append("当前在ready状态");
        TraceLogger.trace(logBuffer.toString());
    }

    public void enterEndState(Location loc, ReportContext context) {
        context.changeState(EndState.getInstance(), loc);
    }

    private boolean isOnLineAndClose(Location loc, ReportContext context) {
        final double distance = JourneyReportHelper
                .distanceToLine(context.getLine(), loc);
        // The negated comparison also rejects a NaN distance, not only one at or above
        // getWaitCount().
        if (!(distance < JourneyReportUtil.getWaitCount())) {
            log("当前位置与线路距离超过100m不能进入播报状态:" + distance);
            return false;
        }

        if (!isSpeedEnough(context, loc)) {
            return false;
        }
        return true;
    }

    private boolean isSpeedEnough(ReportContext context, Location loc) {
        int speed = context.getSpeed();
        // The speed must be at least getStopCount(); a speed equal to it passes.
        boolean isExpectInTime = speed >= JourneyReportUtil.getStopCount();
        log("当前速度：" + speed + "< 预期" + JourneyReportUtil.getStopCount() + "m/s");
        if (!isExpectInTime) {
            return false;
        }
        if (!isFarFromStart(context, loc)) {
            return false;
        }
        return true;
    }

    private boolean isFarFromStart(ReportContext context, Location loc) {
        // Integer arithmetic divides getDistance() by 1000 first, e.g. 1500 gives 1 and then 1 *
        // coins * stopCount. Anything below 1000 makes the threshold 0, so the start-distance test
        // always passes.
        int totalStops = JourneyReportUtil.getDistance() / 1000 * JourneyReportUtil.getCoins()
                * JourneyReportUtil.getStopCount();
        double distance = JourneyReportHelper
                .distanceToCoordinate(loc, context.getStartCoordinate());
        log("当前位置距离起点位置的距离: " + distance + " > " + totalStops);
        return distance >= totalStops;
    }

    private void log(String log) {
        TraceLogger.writeTrace(log);
        logBuffer.append(log);
        logBuffer.append("\n");
    }

    /**
     * Checks run in order: far from the line cancels, a too-long wait times out, and a detected
     * end succeeds. The first match sets reportResultCode and returns true.
     */
    private boolean checkTrip(Location loc, ReportContext context) {
        final double distance = JourneyReportHelper
                .distanceToLine(context.getLine(), loc);
        // At or beyond getTotalStops() from the line, the report is cancelled.
        if (distance >= JourneyReportUtil.getTotalStops()) {
            log("当前位置(" + loc.getLongitude() + "," + loc.getLatitude() + ")" + "距离线路超过500米，结束播报 ："
                    + distance);
            context.getReportData().reportResultCode = JourneyReportData.CODE_CANCELLED;
            return true;
        }

        if (isStayedTooLong(context)) {
            log("readdy状态持续30分钟，结束播报");
            switchToEnd(context);
            return true;
        }

        if (arrivalDetector.isEnded(loc, context)) {
            context.getReportData().reportResultCode = JourneyReportData.CODE_SUCCESS;
            return true;
        }
        return false;
    }

    public void switchToEnd(ReportContext context) {
        context.getReportData().reportResultCode = JourneyReportData.CODE_TIMEOUT;
    }

    public boolean isStayedTooLong(ReportContext context) {
        // Time since markEntered stored the waiting start in the context, compared with
        // getStartTime() seconds in milliseconds; e.g. 1800 allows 1,800,000 ms.
        final long timePassed = System.currentTimeMillis() - getStartTime(context);
        return (timePassed) > JourneyReportUtil.getStartTime() * 1000L;
    }

    @Override
    public void onEnter(ReportContext context, Location loc) {
        log("进入Ready状态");
        // The start time is stored before the first update, so isStayedTooLong measures from entry
        // into this state.
        markEntered(context);
        onUpdate(context, loc);
    }

    @Override
    public void onExit(ReportContext context, Location loc) {

    }

    @Override
    public void onUpdate(ReportContext context, Location loc) {
        super.onUpdate(context, loc);
        final JourneyReportData data = context.getReportData();
        if (data != null) {
            saveReportData(context, loc);
            Intent intent = new Intent(
                    "com.draronia.abbus.journeyhubreport.ACTION");
            intent.putExtra("EXTRA_JOURNEY_REPORT_DATA", data);
            context.getContext().sendBroadcast(intent);
        }
    }

    private void saveReportData(ReportContext context, Location loc) {
        final JourneyReportData data = context.getReportData();
        fillReportData(context, loc, data);
    }

    /**
     * Shared by ReadyState and EndState. It sets both flags false, then updates the position, next
     * station, arrival, next-station distance and nearest station; with no next station it stores
     * a placeholder name and distance -1. It then derives the gone distance along the line from
     * the start station and the gone time in seconds since the context was created. It updates the
     * average speed when that time is non-zero, and sets the passed station count, the time index
     * and the remaining values. A null loc or data skips all of this.
     */
    public static void fillReportData(ReportContext context, Location loc,
            final JourneyReportData data) {
        if (loc != null && data != null) {
            data.isRecording = false;
            data.isSubmitted = false;
            Station nextStation;
            if ((nextStation = JourneyReportHelper.findNextStation(
                    data.busLine, loc)) != null) {
                // 1.更新当前站点
                data.currentPosition.location = loc;
                // Fields are copied into the existing nextStation object, so
                // currentPosition.nextStation must already exist.
                data.currentPosition.nextStation.stationName = nextStation.stationName;
                data.currentPosition.nextStation.location = nextStation.location;
                data.currentPosition.nextStation.sortIndex = nextStation.sortIndex;
                // 2.更新距离和到站情况
                data.currentPosition.arrived = JourneyReportHelper.isNearStation(loc,
                        nextStation);
                data.currentPosition.nextStationDistance = (int) JourneyReportHelper
                        .distanceToNextStation(loc, nextStation);
                // 3.找到距离我们最近的站点的情况
                data.currentPosition.nearestStation = JourneyReportHelper
                        .nearestStation(data.busLine, loc);
                if (data.currentPosition.nearestStation != null) {
                    data.currentPosition.nearestDistance = (int) JourneyReportHelper
                            .distanceToCoordinate(loc, data.currentPosition.nearestStation.location);
                }
            } else {
                data.currentPosition.location = loc;
                // nextStation keeps its previous location and sortIndex here; only the name is
                // replaced.
                data.currentPosition.nextStation.stationName = "没找到下一站";
                data.currentPosition.arrived = false;
                data.currentPosition.nextStationDistance = -1;
                data.currentPosition.nearestStation = JourneyReportHelper
                        .nearestStation(data.busLine, loc);
                if (data.currentPosition.nearestStation != null) {
                    data.currentPosition.nearestDistance = (int) JourneyReportHelper
                            .distanceToCoordinate(loc, data.currentPosition.nearestStation.location);
                }
            }

            // getStartStation() must be non-null here and again in computeRemaining.
            String stationXY = context.getStartStation().location;
            data.setGoneDistance(JourneyReportHelper
                    .distanceAlongLineTo(data.busLine, stationXY, loc));
            data.setGoneTime((System.currentTimeMillis() - context.getCreateTime()) / 1000L);
            Log.d(
                    "temp8",
                    data.getGoneDistance() + ", stationXY = " + stationXY + ","
                            + loc.getLongitude() + "," + loc.getLatitude());
            Log.d("temp8", (System.currentTimeMillis() - context.getCreateTime()) / 1000L + "");
            // Within the first second the gone time is 0, and the average speed is left unchanged.
            if (data.getGoneTime() != 0) {
                data.updateAverageSpeed();
            }
            data.passStationCount = JourneyReportHelper.passedStationCount(data, context.getStartStation(),
                    data.currentPosition);
            // Order matters: computeRemaining uses the passStationCount set just above.
            computeTimeSpent(context, data);
            computeRemaining(context, loc, data);
        } else {
            System.out.println("null");
        }
    }

    private static void computeRemaining(ReportContext context, Location loc,
            final JourneyReportData data) {
        if (data != null) {

            // 1. 计算剩余站点
            if (context.getEndStation() == null) {
                data.undoneStationCount = -1;
            } else {
                // Example: start index 3, end index 10 and 2 passed give 10 - 3 - 2 = 5 remaining
                // stations.
                data.undoneStationCount = context.getEndStation().sortIndex
                        - context.getStartStation().sortIndex - data.passStationCount;
            }

            // 2. 剩余距离
            data.undoneDistance = JourneyReportHelper
                    .distanceToStation(data.busLine, loc,
                            context.getEndStation());

            // 3. 剩余时间
            if ((data.getAverageSpeed() > 0) && (data.undoneDistance > 0)) {
                // Example: 1200 remaining with a context speed of 5 gives an estimate of 240.
                data.expectedArriveTime = (int) (data.undoneDistance / context.getSpeed());
            } else {
                // -1 means no estimate, used when the average speed or the remaining distance is
                // not positive.
                data.expectedArriveTime = -1;
            }
        }
    }

    private static void computeTimeSpent(ReportContext context,
            JourneyReportData data) {
        // Milliseconds since creation are divided by getDistance(), then scaled by 700/1024 left
        // to right in long arithmetic; e.g. 100000 ms with getDistance() 1000 gives 100 * 700 /
        // 1024 = 68.
        data.currentIndex = (int) ((System.currentTimeMillis() - context
                .getCreateTime()) / JourneyReportUtil.getDistance() * 700 / 1024);
    }

    /**
     * The waiting start time lives in the context, so the shared instance can serve any journey.
     */
    private long getStartTime(ReportContext context) {
        return context.getWaitingStartTime();
    }

    private void setStartTime(ReportContext context, long currentTimeMillis) {
        context.setWaitingStartTime(currentTimeMillis);
    }

    @Override
    public String getStateName() {
        return "就绪状态";
    }

}
