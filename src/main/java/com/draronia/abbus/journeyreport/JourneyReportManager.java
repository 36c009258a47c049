/*
 * Decides whether a journey report can start for the given line and builds its starting data.
 * checkAndStart first looks at the report saved in preferences: a running or continuable report on
 * this line leads to a see-or-restart dialog, one on another line to an exchange dialog. Otherwise
 * locate takes a cached or fresh location, fetchLine searches the line in the last used city, and
 * LineSearchCallback checks distance and station order before passing the built data and the
 * continue data to OnDataReadyListener. The location and lineTask fields carry state between these
 * asynchronous steps.
 */
package com.draronia.abbus.journeyreport;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.draronia.abbus.bus.AbbusApplication;
import com.draronia.abbus.bus.R;
import com.draronia.abbus.line.LineList;
import com.draronia.abbus.line.LineSearchResult;
import com.draronia.abbus.line.LineSearchTask;
import com.draronia.abbus.prefs.UserPreferences;
import com.draronia.abbus.station.Station;
import com.draronia.abbus.ui.UiHelper;
import com.draronia.abbus.widget.LocateDialogHelper;
import com.draronia.common.location.DatabaseHelper;
import com.draronia.common.location.LocationCallback;
import com.draronia.common.task.AsyncTaskCallback;
import com.draronia.common.util.AppUtils;
import com.draronia.common.util.CoordinateConverter2;
import com.draronia.common.util.DeviceUtil;

import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

/**
 * 行程记录的入口管理器
 * 
 */
public class JourneyReportManager {

    /**
     * Handed unchanged to onDataReady; nothing else here reads it.
     */
    private ContinueJourneyReportData continueData;

    /**
     * Most recent line search, kept so the next fetchLine can cancel it before starting another.
     */
    private LineSearchTask lineTask;

    /**
     * Assigned from the dialog helper each time the locating dialog is shown.
     */
    ProgressDialog progressDialog;
    LocateDialogHelper progressHelper;

    /**
     * Built as a field initializer so it already exists when the constructor passes it to the
     * LocateDialogHelper.
     */
    Handler handler = new ReportRetryHandler(this);
    private String lineName;
    private String stationName;
    private DatabaseHelper dbHelper;
    
    Activity activity;
    private OnDataReadyListener callback;
    /**
     * Position used to build the report and to check the distance to the line; locate fills it
     * from the cache, and code in the package can also assign it.
     */
    Location location;
    /**
     * Passed to dbHelper.requestLocation when the cached location has expired.
     */
    private LocationCallback locationListener = new LocateCallback(this);

    /**
     * 行程数据准备好的回调接口
     */
    public interface OnDataReadyListener {
        public void onDataReady(JourneyReportData journeyData, ContinueJourneyReportData continueData);
    }

    /**
     * 
     * @param callback 结果回调接口
     * @param activity
     * @param lineName 线路名称
     * @param stationName 下车站名
     * @param continueJourneyReportData
     */
    public JourneyReportManager(OnDataReadyListener callback, Activity activity, String lineName,
            String stationName, ContinueJourneyReportData continueJourneyReportData) {
        this.callback = callback;
        this.activity = activity;
        this.lineName = lineName;
        this.stationName = stationName;
        this.continueData = continueJourneyReportData;
        // The locating dialog helper shares this manager's handler.
        progressHelper = new LocateDialogHelper(handler);
        dbHelper = AbbusApplication.getInstance().getDbHelper();
    }

    /**
     * 检查规则，如果能启动就启动
     */
    public void checkAndStart() {
        // A stored report on this same line, either still running or continuable, lets the user
        // view it or restart rather than start a second one.
        boolean exchange = isRunningOnThisLine() || canContinueHere();
        if (exchange) {
            showSeeOrRestartDialog();
            return;
        }
        // The same checks for a report on a different line; the two groups exclude each other
        // because they compare the bus name in opposite ways.
        boolean restart = isRunningOnOtherLine() || canContinueOtherLine();
        if (restart) {
            showExchangeDialog();
            return;
        }
        // Reached only when no stored report is running or continuable, so a new report is built
        // from the current position.
        locate();
    }

    /**
     * 打开行程记录的信息卡片
     */
    protected void openJourneyReport() {
        Intent started = new Intent(activity, JourneyReportActivity.class);
        JourneyReportData journeyData = AbbusApplication.getInstance().getFavoriteManager()
                .getJourneyReport();
        // Uses the same extra key that JourneyReportReceiver reads back.
        started.putExtra("EXTRA_JOURNEY_REPORT_DATA", journeyData);
        activity.startActivity(started);
    }

    final void openGreenTripRecord() {
        Intent started = new Intent(activity, GreenTripRecordActivity.class);
        activity.startActivity(started);
    }
    
    /**
     * 弹出对话框提示 看行程记录还是重新开始  还是取消
     */
    private void showSeeOrRestartDialog() {
        AlertDialog dlg = new AlertDialog.Builder(activity).create();
        View view = View.inflate(activity, R.layout.dialog_ensure_restart_journey_report, null);
        // Each button listener gets this manager and the dialog it belongs to.
        view.findViewById(R.id.seeJourneyReportBtn).setOnClickListener(
                new ReportConfirmClickListener(this, dlg));
        view.findViewById(R.id.restartJourneyReportBtn).setOnClickListener(
                new ForceExchangeClickListener(this, dlg));
        view.findViewById(R.id.cancelBtn).setOnClickListener(new DismissClickListener(this, dlg));
        // Zero spacing lets the custom layout fill the dialog.
        dlg.setView(view, 0, 0, 0, 0);
        dlg.show();
    }

    /**
     * 弹出对话框提示 看行程记录还是换乘  还是取消
     */
    private void showExchangeDialog() {
        AlertDialog dlg = new AlertDialog.Builder(activity).create();
        View view = View.inflate(activity, R.layout.dialog_ensure_exchange_journey_report, null);
        view.findViewById(R.id.seeJourneyReportBtn).setOnClickListener(
                new ConfirmReportClickListener(this, dlg));
        view.findViewById(R.id.restartJourneyReportBtn).setOnClickListener(
                new ExchangeClickListener(this, dlg));
        view.findViewById(R.id.cancelBtn).setOnClickListener(new CancelClickListener(this, dlg));
        dlg.setView(view, 0, 0, 0, 0);
        dlg.show();
    }

    final void locate() {
        // A location that has not expired is reused at once; otherwise a fresh fix is requested
        // and the line search waits for its result.
        if (dbHelper.isLocationExpired()) {
            requestLocation();
        } else {
            location = dbHelper.getLastLocation();
            
            fetchLine();
        }
        
    }

    private void requestLocation() {
        // Without network no request is made and no dialog appears; the user only sees a toast.
        if (DeviceUtil.isNetworkAvailable()) {
            Message msg = new Message();
            msg.what = 100;
            showLocatingDialog(msg);
            dbHelper.requestLocation(locationListener);
        } else {
            UiHelper.showToastById(activity, R.string.check_net_work);
        }
    }

    private void showLocatingDialog(Message msg) {
        progressDialog = progressHelper.showDialog(activity, R.string.locate,
                R.string.locating, new CancelListener(this), msg);
    }

    

    /**
     * Static bridge that lets other classes of the package reach the private onLocateResult of a
     * given manager.
     */
    static void onLocateResultStatic( JourneyReportManager andThisRef,  boolean result){
        andThisRef.onLocateResult(result);
    }
    
    /**
     * 定位成功之后获取线路信息
     */
    private void onLocateResult(boolean result) {
        // On failure the user gets a retry toast and the line is not fetched.
        if (result) {
            fetchLine();
        } else {
            UiHelper.showToastById(activity, R.string.locate_fail_retry);
        }
    }

    /**
     * 获取线路的详细信息
     */
    private void fetchLine() {
        // An earlier search still in flight is cancelled before a new one starts.
        if (lineTask != null) {
            lineTask.cancel(true);
        }
        AsyncTaskCallback delegate = new LineSearchCallback(activity, R.string.get_line, R.string.loading);
        UserPreferences preferences = AbbusApplication.getInstance().getFavoriteManager();
        // The line is looked up in the city last saved in preferences.
        String cityName = preferences.getLastCity();
        lineTask = new LineSearchTask(delegate, cityName, lineName);
        lineTask.execute(new Void[0]);
    }

    /**
     * 构建行程记录数据
     */
    private JourneyReportData buildReportData(LineList.BusLine line) {
        JourneyReportData data = new JourneyReportData();
        // A given end station marks the new report as paused; an empty one leaves the flag at its
        // default.
        if (!TextUtils.isEmpty(stationName)) {
            data.isPaused = true;
        }
        // findNearestStation also fills line.segmentNames and segmentTimes, which isEndStation
        // reads later.
        data.startStationName = findNearestStation(line, location);
        data.setEndStationName(stationName);
        // The next station's name, location and sort index are copied field by field into the
        // current position.
        Station nextStation = JourneyReportHelper.findNextStation(line, location);
        data.currentPosition.location = location;
        data.currentPosition.nextStation.stationName = nextStation.stationName;
        data.currentPosition.nextStation.location = nextStation.location;
        data.currentPosition.nextStation.sortIndex = nextStation.sortIndex;
        double distance = JourneyReportHelper.distanceToCoordinate(location, nextStation.location);
        // Distances are truncated to whole units by the int cast.
        data.currentPosition.nextStationDistance = (int) distance;
        data.currentPosition.arrived = data.currentPosition.isAtNextStation();
        Station nearestStation = JourneyReportHelper.nearestStation(line, location);
        data.currentPosition.nearestStation.stationName = nearestStation.stationName;
        data.currentPosition.nearestStation.sortIndex = nearestStation.sortIndex;
        data.currentPosition.nearestStation.location = nearestStation.location;
        distance = JourneyReportHelper.distanceToCoordinate(location, nearestStation.location);
        data.currentPosition.nearestDistance = (int) distance;
        data.busLine = line;
        return data;
    }
    
    /**
     * Returns the name of the station closest to currentLocation, or an empty string when no
     * station has usable coordinates.
     */
    public static String findNearestStation(LineList.BusLine line, Location currentLocation) {
        String stationName = "";
        if (line != null) {
            // Station names are split on spaces and coordinates on commas, so segmentTimes holds
            // alternating coordinate values, two per station.
            if (!TextUtils.isEmpty(line.passDepotName)) {
                line.segmentNames = line.passDepotName.split(" ");
            }
            if (!TextUtils.isEmpty(line.getPassDepotCoordinate())) {
                line.segmentTimes = line.getPassDepotCoordinate().split(",");
            }
        }
        // TreeMap keys sort ascending, so the first entry is the nearest station.
        TreeMap<Float, String> stationDistances = sortStationsByDistance(line, currentLocation);
        Iterator<Map.Entry<Float, String>> iter = stationDistances.entrySet().iterator();
        if (iter.hasNext()) {
            Map.Entry<Float, String> entry = iter.next();
            stationName = entry.getValue();
        }
        return stationName;
    }
    
    /**
     * 根据距离给各站点排序
     */
    private static TreeMap<Float, String> sortStationsByDistance(LineList.BusLine line,
            Location currentLocation) {
        TreeMap<Float, String> stationDistances = new TreeMap<Float, String>();
        // Without names or coordinates the map stays empty and the caller returns an empty name.
        if (null == line.segmentNames || null == line.segmentTimes) {
            return stationDistances;
        }
        // i walks station names and j walks coordinate pairs; the loop stops when either runs out,
        // e.g. 3 names and 5 values give two stations, since the third pair is incomplete.
        for (int i = 0, j = 0; i < line.segmentNames.length && j + 1 < line.segmentTimes.length; j += 2, i++) {
            // A pair with a blank half is skipped, but both indexes still advance so names stay
            // aligned with their pairs.
            if (!TextUtils.isEmpty(line.segmentTimes[j])
                    && !TextUtils.isEmpty(line.segmentTimes[j + 1])) {
                CoordinateConverter2 converter = new CoordinateConverter2();
                // The converted array is read as longitude at index 0 and latitude at index 1.
                double[] currentLonlat = converter.convert(new String[] {line.segmentTimes[j],
                        line.segmentTimes[j + 1]});
                float[] distanceResult = new float[1];
                // Each converted value is truncated to six decimals, e.g. 116.4039876 becomes
                // 116403987 and then 116.403987.
                Location.distanceBetween(currentLocation.getLatitude(), // 当前位置
                        currentLocation.getLongitude(),
                        // 当前站点位置，取到小数点后6位
                        (int) (currentLonlat[1] * 1000000) / 1000000.0, 
                        (int) (currentLonlat[0] * 1000000) / 1000000.0, 
                        distanceResult);
                // Two stations at exactly the same distance share a key, so the later one replaces
                // the earlier.
                stationDistances.put(distanceResult[0], line.segmentNames[i]);
            }
        }
        return stationDistances;
    }

    /**
     * True when a report is saved and it is not recording.
     */
    public static boolean hasUnfinishedReport() {
        UserPreferences preferences = AbbusApplication.getInstance()
                .getFavoriteManager();
        JourneyReportData report = preferences.getJourneyReport();
        return report != null && !report.isRecording;
    }

    /**
     * True only when the report service is running and the saved report exists and is not yet
     * submitted.
     */
    public static boolean isServiceRunning() {
        UserPreferences preferences = AbbusApplication.getInstance()
                .getFavoriteManager();
        JourneyReportData report = preferences.getJourneyReport();
        return AppUtils.isServiceRunning(AbbusApplication.getInstance(),
                JourneyReportService.class.getName())
                && report != null && !report.isSubmitted;
    }

    final boolean isRunningOnThisLine() {
        UserPreferences preferences = AbbusApplication.getInstance()
                .getFavoriteManager();
        JourneyReportData report = preferences.getJourneyReport();
        // isServiceRunning already requires a saved report, so the report is non-null when the bus
        // name is compared.
        return isServiceRunning()
                && report.busLine.busName.equals(lineName);
    }

    private boolean canContinueHere() {
        UserPreferences preferences = AbbusApplication.getInstance()
                .getFavoriteManager();
        JourneyReportData report = preferences.getJourneyReport();
        // Null guard first, then the report's own running check and non-recording state, with the
        // bus name matching this line.
        return report != null
                && report.isServiceRunning(activity)
                && !report.isRecording
                && report.busLine.busName.equals(lineName);
    }

    final boolean isRunningOnOtherLine() {
        UserPreferences preferences = AbbusApplication.getInstance()
                .getFavoriteManager();
        JourneyReportData report = preferences.getJourneyReport();
        return isServiceRunning()
                && !report.busLine.busName.equals(lineName);
    }

    private boolean canContinueOtherLine() {
        UserPreferences preferences = AbbusApplication.getInstance()
                .getFavoriteManager();
        JourneyReportData report = preferences.getJourneyReport();
        return report != null
                && report.isServiceRunning(activity)
                && !report.isRecording
                && !report.busLine.busName.equals(lineName);
    }

    private class LineSearchCallback extends AsyncTaskCallback<LineSearchResult> {

        public LineSearchCallback(Activity activity, int title, int message) {
            super(activity, title, message);
        }

        @Override
        public void onCancel(DialogInterface dialog) {

        }

        @Override
        protected void onResult(LineSearchResult result) {
        }

        @Override
        protected void onResult(LineSearchResult result, Exception cause) {
            // A failed search only shows a toast; a null result or an empty line list ends
            // silently.
            if (cause != null) {
                UiHelper.showToastById(JourneyReportManager.this.activity, R.string.get_line_detail_fail);
            } else if ((cause == null) && (result != null)
                    && (result.lineList.lines.size() > 0)) {
                // Only the first line of the search result is used.
                LineList.BusLine line = result.lineList.lines.get(0);
                double distance = JourneyReportHelper
                        .distanceToLine(line, location);
                // A negative distance and one beyond the radius from getDuration each stop the
                // start with their own toast.
                if(distance < 0){
                    UiHelper.showToastById(JourneyReportManager.this.activity, R.string.no_station_door);
                    return;
                }else if(distance > JourneyReportUtil.getDuration()){
                    UiHelper.showToastById(JourneyReportManager.this.activity, R.string.far_away_from_line);
                    return;
                }
                JourneyReportData data = buildReportData(line);
                // Starting at the last station of the line, or past the chosen end station, leaves
                // nothing to report, so both are rejected.
                if(isEndStation(data, line)){
                    UiHelper.showToastById(JourneyReportManager.this.activity, R.string.end_station_can_not_journey_report);
                    return;
                }
                if(isReversedStations(data)){
                    UiHelper.showToastById(JourneyReportManager.this.activity, R.string.end_station_before_start_station);
                    return;
                }
                prepareReport(data);
                // The continue data given to the constructor travels with the new report data.
                callback.onDataReady(data, continueData);
            }
        }
    }
    
    /**
     * Compares the start station with the last name in segmentNames, so buildReportData must have
     * filled that array first.
     */
    public boolean isEndStation(JourneyReportData data, LineList.BusLine line){
        return data.startStationName.equals(line.segmentNames[line.segmentNames.length-1]);
    }
    
    /**
     * True only when both names are found in passDepotName and the end does not come after the
     * start; e.g. in "A B C", start "C" at 4 and end "A" at 0 give true.
     */
    public static boolean isReversedStations(JourneyReportData data){
        boolean result = data != null && !TextUtils.isEmpty(data.startStationName)
                                     && !TextUtils.isEmpty(data.getEndStationName())
                                                 && data.busLine != null;
        if(result){
            // Start uses the first match and end the last, so a name appearing twice counts as
            // early for the start and late for the end.
            int startIndex = data.busLine.passDepotName.indexOf(data.startStationName);
            int endIndex = data.busLine.passDepotName.lastIndexOf(data.getEndStationName());
             result = startIndex != -1 && endIndex != -1 && endIndex <= startIndex;
        }
        return result;
    }
    
    public static void prepareReport(JourneyReportData data) {
    }
}
