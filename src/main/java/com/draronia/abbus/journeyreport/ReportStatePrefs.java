/*
 * Saves the ReportContext of the journey report state machine to the application's
 * SharedPreferences and rebuilds it on load. saveState writes each field under its own key with
 * its own commit. loadState reads the fields back into the context and restores the current state
 * from its saved name. Locations are stored as JourneyReportHelper.locationToString strings, with
 * the location list joined by '#'; times are stored as longs, where 0 means missing.
 */
package com.draronia.abbus.journeyreport;

import android.content.SharedPreferences;
import android.location.Location;
import android.text.TextUtils;

import com.draronia.abbus.bus.AbbusApplication;
import com.draronia.abbus.log.TraceLogger;

import java.util.ArrayList;
import java.util.List;

public class ReportStatePrefs {
    private SharedPreferences prefs;

    private ReportStatePrefs() {
        prefs = AbbusApplication.getInstance().getPreferences();
    }

    /**
     * Holder idiom: the instance is created on the first getInstance() call, and Java class
     * initialisation makes that creation happen once even across threads.
     */
    private static class Holder {
        private static final ReportStatePrefs INSTANCE = new ReportStatePrefs();
    }

    public static ReportStatePrefs getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * Each field commits synchronously and separately, so the stored keys are not written as one
     * atomic unit.
     */
    public void saveState(ReportContext context) {
        saveLastLocation(context.getLastLocation());
        saveLocations(context.getLocations());
        saveCreateReportTime(context.getCreateTime());
        saveWaitingStartTime(context.getWaitingStartTime());
        saveLastReportLocation(context.getLastReportLocation());
        saveNoReceptionStartTime(context.getStartTime());
        saveReportState(context.getState());
    }

    public void loadState(ReportContext context) {
        // The last location is loaded first because loadReportState passes
        // context.getLastLocation() to restoreState.
        loadLastLocation(context);
        loadLocations(context);
        loadCreateReportTime(context);
        loadReportState(context);
        loadLastReportLocation(context);
        loadNoReceptionStartTime(context);
        loadWaitingStartTime(context);
    }

    private void loadLastLocation(ReportContext context) {
        String locationStr = prefs.getString("LAST_LOCATION", "");
        // Parse errors are logged together with the raw string and leave the context's last
        // location unchanged.
        try {
            if (!TextUtils.isEmpty(locationStr)) {
                Location l = JourneyReportHelper.stringToLocation(locationStr);
                context.setLastLocation(l);
            }
        } catch (Exception e) {
            TraceLogger.writeTrace("locationStr 异常:" + locationStr + "\n" + e.toString());
        }
    }

    private void saveLastLocation(Location l) {
        String loc = JourneyReportHelper.locationToString(l);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("LAST_LOCATION", loc);
        editor.commit();

    }

    private long loadWaitingStartTime(ReportContext context) {
        // 当前播报等待时间
        long startTimeOfWaitingState = prefs.getLong("start_time_of_waiting_state", 0);

        // 0 is what getLong returns for a missing key. It is replaced by the current time, so
        // elapsed-time checks start from now rather than from the epoch.
        if (startTimeOfWaitingState == 0) {
            String msg = "startTimeOfWaitingState 不应该是０，运行到这里说明程序逻辑出现了问题，强制设置为当前时间";
            TraceLogger.writeTrace(msg);
            startTimeOfWaitingState = System.currentTimeMillis();
        }

        context.setWaitingStartTime(startTimeOfWaitingState);

        return startTimeOfWaitingState;
    }

    private void saveWaitingStartTime(long waitingStartTime) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong("start_time_of_waiting_state", waitingStartTime);
        editor.commit();
    }

    private long loadNoReceptionStartTime(ReportContext context) {
        // 进入不采信的开始时间
        long startTimeOfCanNotReport = prefs.getLong("start_time_of_can_not_report", 0);

        // Same fallback: a missing no-reception start time becomes now, which restarts the timeout
        // window that NoReceptionState measures from context.getStartTime().
        if (startTimeOfCanNotReport == 0) {
            String msg = "startTimeOfCanNotReport 不应该是０，运行到这里说明程序逻辑出现了问题，强制设置为当前时间";
            TraceLogger.writeTrace(msg);
            startTimeOfCanNotReport = System.currentTimeMillis();
        }

        context.setStartTime(startTimeOfCanNotReport);

        return startTimeOfCanNotReport;
    }

    private void saveNoReceptionStartTime(long noReceptionStartTime) {
        // 进入不采信的开始时间
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong("start_time_of_can_not_report", noReceptionStartTime);
        editor.commit();
    }

    private void saveLastReportLocation(Location lastReportLocation) {
        String locStr = JourneyReportHelper.locationToString(lastReportLocation);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("last_report_location", locStr);
        editor.commit();
    }

    private Location loadLastReportLocation(ReportContext context) {
        String lastReportLocationStr = prefs.getString("last_report_location", "");
        // Unlike loadLastLocation, the string is parsed without an empty check or a try/catch, so
        // an absent key passes an empty string to stringToLocation.
        Location lastReportLocation = JourneyReportHelper.stringToLocation(lastReportLocationStr);
        context.setLastReportLocation(lastReportLocation);
        return lastReportLocation;
    }

    private void saveCreateReportTime(long createReportTime) {
        // 首次触发播报的时间
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong("createReportTime", createReportTime);
        editor.commit();
    }

    private long loadCreateReportTime(ReportContext context) {
        long createReportTime = prefs.getLong("createReportTime", 0);

        // A missing creation time is set to now, so anything measured from report creation starts
        // again.
        if (createReportTime == 0) {
            String msg = "createReportTime 不应该是０，运行到这里说明程序逻辑出现了问题，强制设置为当前时间";
            TraceLogger.writeTrace(msg);
            createReportTime = System.currentTimeMillis();
        }

        context.setCreateTime(createReportTime);

        return createReportTime;
    }

    private void saveLocations(List<Location> locations) {
        StringBuffer sb = new StringBuffer();
        for (Location l : locations) {
            sb.append(JourneyReportHelper.locationToString(l)).append("#");
        }

        // Drops the trailing '#': three locations give "a#b#c". An empty list stores an empty
        // string, which loadLocations treats as no history.
        if (locations.size() > 0) {
            sb.deleteCharAt(sb.length() - 1);
        }

        SharedPreferences.Editor ed = prefs.edit();
        ed.putString("AllLocations", sb.toString());
        ed.commit();
    }

    private List<Location> loadLocations(ReportContext context) {
        List<Location> list = new ArrayList<Location>();
        String locationHistory = prefs.getString("AllLocations", "");

        if (!TextUtils.isEmpty(locationHistory)) {
            // Round-tripping works only if locationToString output contains no '#'. Entries that
            // parse to null are dropped, and the resulting list replaces the context's list.
            String[] arr = locationHistory.split("#");
            for (String s : arr) {
                Location l = JourneyReportHelper.stringToLocation(s);
                if (l != null) {
                    list.add(l);
                }
            }
        }

        context.setLocations(list);

        return list;
    }

    private void loadReportState(ReportContext context) {
        String name = prefs.getString("report_state", "");
        // A missing name falls back to ReadyState's name, so with nothing saved the ready state is
        // restored.
        if (TextUtils.isEmpty(name)) {
            name = ReadyState.getInstance().getStateName();
            TraceLogger
                    .writeTrace("创建ReportStateManager 状态的状态变量currentStateName是空，这是不正确的!!!为了不crash为currentStateName设置等待状态");

        }
        TraceLogger.writeTrace("创建ReportStateManager 状态：" + name);
        // Each literal must equal that state's getStateName(); a name that matches none of them
        // restores no state at all.
        if ("就绪状态".equals(name)) {
            context.restoreState(ReadyState.getInstance(), context.getLastLocation());
        } else if ("进行播报状态".equals(name)) {
            context.restoreState(ReportingState.getInstance(), context.getLastLocation());
        } else if ("不采信".equals(name)) {
            context.restoreState(NoReceptionState.getInstance(), context.getLastLocation());
        } else if ("播报结束".equals(name)) {
            context.restoreState(EndState.getInstance(), context.getLastLocation());
        }
    }

    private void saveReportState(ReportState state) {
        SharedPreferences.Editor ed = prefs.edit();
        ed.putString("report_state", state.getStateName());
        ed.commit();
    }
}
