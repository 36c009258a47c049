/*
 * State of the journey report state machine that handles location fixes that are not accepted.
 * Each fix is first saved and broadcast; the end conditions are then checked before the
 * return-to-reporting check, so a fix that meets both leads to EndState. Transitions go through
 * context.changeState, to EndState or to ReportingState. The time this state was entered is stored
 * in the ReportContext, while the singleton's log buffer and EndReportDetector are shared by every
 * context.
 */
package com.draronia.abbus.journeyreport;

import android.content.Context;
import android.content.Intent;
import android.location.Location;

import com.draronia.abbus.log.TraceLogger;
import com.draronia.common.util.AppUtils;

/**
 * 不采信状态
 */
public class NoReceptionState extends ReportState {

    /**
     * Single shared instance; ReportStatePrefs restores this same object by matching
     * getStateName().
     */
    private static NoReceptionState INSTANCE = new NoReceptionState();

    private EndReportDetector locationRule = new EndReportDetector();

    /**
     * Collects this call's log lines so that a fix which leaves the state unchanged is traced as
     * one block; it is cleared at the start of each onLocation.
     */
    private StringBuffer logBuffer = new StringBuffer();

    public static NoReceptionState getInstance() {
        return INSTANCE;
    }

    @Override
    public void onLocation(Location location, ReportContext context) {
        logBuffer.setLength(0);
        // 更新当前位置,保存数据并通知状态发生变化
        onUpdate(context, location);

        // 检测是否符合退出上报状态的条件
        if (checkOffRoute(location, context)) {
            // checkOffRoute has already set the report result code before this transition runs.
            enterReport(location, context);
            return;
        }

        // 如果符合跳转到进行上报状态的条件，执行状态装换方法
        if (checkReceptionGap(location, context)) {
            context.changeState(ReportingState.getInstance(), location);
            return;
        }

        // 打印日志表示处于不采信
        TraceLogger.trace(logBuffer.toString());
    }

    public void enterReport(Location location, ReportContext context) {
        context.changeState(EndState.getInstance(), location);
    }

    /**
     * 是否符合进入进行上报状态的条件
     */
    private boolean checkReceptionGap(Location location, ReportContext context) {

        // 检测是否为采信
        double bestScore = JourneyReportHelper.distanceToLine(context.getLine(), location);
        // A fix matches when its distance to the line is below JourneyReportUtil.getScore().
        boolean match = (bestScore < JourneyReportUtil.getScore());

        // 以获得点是否与上次上报位置相隔一定的距离
        Location last = context.getLastReportLocation();
        // Distance from the last reported fix, which must also reach JourneyReportUtil.getLevel();
        // a fix on the line but too close to the previous report therefore keeps this state.
        int distance = (int) AppUtils.distanceSafe(context.getLine(), last, location);
        boolean gap = (distance >= JourneyReportUtil.getLevel());

        if (match && gap) {
            logMessage("由不采信进入采信状态");
            return true;
        }
        // Both failure messages can be logged for the same fix.
        if (!match) {
            logMessage("点线超过150m，仍旧不采信 : " + bestScore);
        }
        if (!gap) {
            logMessage("采信间隔小于200，仍旧不采信： " + distance);
        }
        return false;
    }

    /**
     * 检测是否满足退出上报状态的条件
     */
    private boolean checkOffRoute(Location location, ReportContext context) {

        // 1 判断是否偏离线路过远
        double distance = JourneyReportHelper.distanceToLine(context.getLine(), location);
        // The three checks run in order and the first hit decides the result code: too far from
        // the line gives CODE_CANCELLED, the timeout gives CODE_ARRIVED, and EndReportDetector
        // gives CODE_SUCCESS.
        if (distance >= JourneyReportUtil.getTotalStops()) {
            logMessage("当前位置(" + location.getLongitude() + "," + location.getLatitude() + ")距离线路超过500米，结束播报 ："
                    + distance);
            context.getReportData().reportResultCode = JourneyReportData.CODE_CANCELLED;
            return true;
        }

        // 2 在不采信状态超时，直接结束本次播报
        if (isNoReceptionTimeout(context)) {
            logMessage("不采信状态超过10分，结束播报");
            markReportEnded(context);
            return true;
        }

        // 3 满足结束播报的条件
        if (locationRule.isEnded(location, context)) {
            context.getReportData().reportResultCode = JourneyReportData.CODE_SUCCESS;
            return true;
        }

        return false;
    }

    /**
     * 更新播报数据的结果码
     */
    public void markReportEnded(ReportContext context) {
        context.getReportData().reportResultCode = JourneyReportData.CODE_ARRIVED;
    }

    /**
     * True once the time since entering this state reaches JourneyReportUtil.getTripTotal()
     * seconds. If that value were 600, entering at time t would end the report on the first fix at
     * or after t + 600000 ms.
     */
    public boolean isNoReceptionTimeout(ReportContext context) {

        long current = System.currentTimeMillis();
        long diff = (current - getStartTime(context));

        return diff >= JourneyReportUtil.getTripTotal() * 1000L;
    }

    /**
     * 打印日志信息
     */
    private void logMessage(String msg) {
        TraceLogger.writeTrace(msg);

        logBuffer.append(msg).append("\n");
    }

    @Override
    public void onEnter(ReportContext context, Location location) {
        // 记录进入不采信状态的时间
        setStartTime(context, System.currentTimeMillis());
        // This line reaches the trace file only, because the onLocation call below clears
        // logBuffer before use.
        logMessage("进入不采信");
        // The fix that caused entry is processed at once, so it can immediately end the report or
        // return to reporting.
        onLocation(location, context);
    }

    @Override
    public void onExit(ReportContext context, Location location) {
        ;
    }

    @Override
    public void onUpdate(ReportContext context, Location location) {
        super.onUpdate(context, location);

        JourneyReportData reportData = context.getReportData();

        if (null != reportData) {

            // Data is filled and broadcast only when report data exists; ReportDataReceiver reads
            // the same extra key to redraw the map.
            saveReportData(context, location);
            Context cxt = context.getContext();
            // 通知播报结果
            Intent intent = new Intent("com.draronia.abbus.journeyhubreport.ACTION");
            intent.putExtra("EXTRA_JOURNEY_REPORT_DATA", reportData);
            cxt.sendBroadcast(intent);
        }
    }

    private void saveReportData(ReportContext context, Location location) {
        ReadyState.fillReportData(context, location, context.getReportData());
    }

    private long getStartTime(ReportContext context) {
        return context.getStartTime();
    }

    private void setStartTime(ReportContext context, long startTime) {
        context.setStartTime(startTime);
    }

    @Override
    public String getStateName() {
        // ReportStatePrefs.loadReportState compares against this exact string, so changing it
        // stops a saved state from being restored.
        return "不采信";
    }
}
