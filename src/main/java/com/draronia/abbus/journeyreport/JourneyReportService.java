/*
 * Runs the journey report as a sticky foreground service, controlled by intents that the static
 * helpers startReporting, refreshReportData and stopReporting build, and that onStartCommand
 * dispatches by action. A start builds a ReportContext from the parcelled journey data and runs
 * the report task while the shared Locator is locked. A null intent means the system restarted the
 * service, so the context is rebuilt from the saved journey and stored preferences and the task is
 * resumed. A stop uploads the collected locations and the report result, releases the locator and
 * stops the service.
 */
package com.draronia.abbus.journeyreport;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Handler;
import android.os.IBinder;

import com.draronia.abbus.bus.AbbusApplication;
import com.draronia.abbus.bus.R;
import com.draronia.abbus.log.TraceLogger;
import com.draronia.abbus.ui.EventLogger;
import com.draronia.abbus.ui.UiHelper;
import com.draronia.common.location.Locator;
import com.draronia.common.util.AppUtils;
import com.draronia.georeminder.GeoService;

import junit.framework.Assert;

public class JourneyReportService extends GeoService {

    //定时任务启动
    Handler handler = new Handler();


    /**
     * Static, so one locator is shared by every instance; releaseLocator sets it to null and
     * runReportTask creates a new one when needed.
     */
    private static Locator locator = new Locator();

    /**
     * Built with this service; runReportTask calls it directly on the calling thread rather than
     * posting it.
     */
    Runnable reportRunnable = new QueryLocateTask(this);

    /**
     * Stays null until a start with createService true or a restart restore; finishReport,
     * updateReportData and pushLastLocation all read it.
     */
    private ReportContext reportStateManager;

    @Override
    public void onCreate() {
        EventLogger.logEvent("JourneyReportService", "JourneyReportService.onCreate");
        super.onCreate();
    }


    @Override
    public void onStart(Intent intent, int startId) {
        // Only traces; commands are handled in onStartCommand.
        TraceLogger.writeTrace("JourneyReportService.onStart");
    }

    /**
     * 必须继承方法
     */
    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported: returning null means no client can bind.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        TraceLogger.writeTrace("JourneyReportService.onStartCommand");
        // Runs before dispatch, so each non-null command, stop included, first puts the service in
        // the foreground; a null intent shows nothing.
        showForegroundNotification(intent);
        // START_STICKY restarts deliver a null intent, which is taken here as the service having
        // been killed and recreated.
        if (intent == null) {// 系统重启
            TraceLogger.writeTrace("//////////////\u670d\u52a1\u6302\u6389\u91cd\u65b0\u542f\u52a8///////////////////");
            restoreReportState();
            resumeReport();
        } else if ((intent != null && intent.getAction().equals("ACTION_UPDATE_REPORT"))) {
            updateReportData(intent);
        } else if ((intent != null && intent.getAction().equals("ACTION_START_OF_REPROT"))) {// 启动的服务
            startReportFromIntent(intent);
        } else if ((intent != null && intent.getAction().equals("ACTION_STOP_OF_REPORT"))) {// 停止播报
            finishReport();
        }

        // Makes the system recreate the service after it is killed, which leads to the null-intent
        // branch above.
        return START_STICKY;
    }

    private void finishReport() {
        // Both uploads read the context, so they run before the locator is released and the
        // service stops.
        sendAllPosToServer(getReportStateManager());
        sendReportState(getReportStateManager());

        releaseLocator();
        stopSelf();
    }

    private void resumeReport() {
        runReportTask();
    }

    /**
     * Keeps an existing context; otherwise builds one from the journey saved by the favorite
     * manager, then loads the persisted state into it either way.
     */
    private void restoreReportState() {
        ReportStatePrefs reportStatePrefs = ReportStatePrefs.getInstance();
        if (reportStateManager == null) {
            JourneyReportData data = AbbusApplication.getInstance().getFavoriteManager().getJourneyReport();
            reportStateManager = ReportContext.create(this, data);
        }
        reportStatePrefs.loadState(reportStateManager);
    }


    private void startReportFromIntent(Intent intent) {
        createReportState(intent);
        runReportTask();
    }

    private void createReportState(Intent intent) {

        JourneyReportData journeyReportData = (JourneyReportData) intent.getParcelableExtra("EXTRA_JOURNEY_REPORT_DATA");
        // Defaults to false when the extra is absent, in which case the current context is kept
        // and only the journey is logged.
        boolean needCreatedService = intent.getBooleanExtra("EXTRA_IS_JOURNEY_REPORT_CREATE_SERVICE", false);

        if (journeyReportData == null) {
            TraceLogger.writeTrace("\u521b\u5efa\u65b0\u7684\u64ad\u62a5\u670d\u52a1\uff0cjourneyReportData\u3000is null, \u5f3a\u5236crash");
            // The data is known to be null here, so this assertion always throws junit's
            // AssertionFailedError and the command ends in a crash.
            Assert.assertNotNull(journeyReportData);

        } else {

            if (needCreatedService) {
                // Replaces any previous context, so state from an earlier journey is discarded.
                reportStateManager = ReportContext.create(this, journeyReportData);
                // The ready state and the last report both start at the position the data
                // was built at.
                reportStateManager.setState(ReadyState.getInstance(), journeyReportData.currentPosition.location);
                reportStateManager.setLastReportLocation(journeyReportData.currentPosition.location);
            }
            logJourneyInfo(journeyReportData);
        }
    }

    private void logJourneyInfo(JourneyReportData segToRep) {
        if (segToRep != null) {
            TraceLogger.trace("==============\u64ad\u62a5\u65b0\u7ebf\u8def\uff1a" + segToRep.busLine.busName + "============");
            TraceLogger.trace("start_station:" + segToRep.startStationName + ",end_station:" + segToRep.getEndStationName() + "id = " + segToRep.pathPoints);
        }

    }

    /**
     * startReporting asserts that createService is true, so every start sent through it builds a
     * fresh context.
     */
    public static class StartOptions {
        public boolean createService = false;
    }

    /**
     * Sends the stop only while the service is running, so calling it never starts the service
     * just to stop it.
     */
    public static void stopReporting(Context context) {
        TraceLogger.writeTrace("\u8c03\u7528\u505c\u6b62\u64ad\u62a5\u670d\u52a1\u7684\u52a8\u4f5c");
        // Records the caller's stack trace so the origin of each stop request can be traced.
        TraceLogger.writeTrace(AppUtils.stackTraceToString(new Exception()));
        if (AppUtils.isServiceRunning(context, JourneyReportService.class.getName())) {
            TraceLogger.writeTrace("action stop : service is alive");
            Intent intent = new Intent(context, JourneyReportService.class);
            intent.setAction("ACTION_STOP_OF_REPORT");
            context.startService(intent);
        } else {
            TraceLogger.writeTrace("action stop : service is dead");
        }

    }

    public static void startReporting(Context context, JourneyReportData journeyReportData, StartOptions options) {
        // journeyReportData is dereferenced here, before the assertions, so null data throws at
        // this line.
        TraceLogger.writeTrace("\u8c03\u7528\u542f\u52a8\u64ad\u62a5\u670d\u52a1\u7684\u52a8\u4f5c:" + "id = " + journeyReportData.pathPoints);
        Assert.assertNotNull(options);
        Assert.assertTrue(options.createService);

        Intent intent = new Intent(context, JourneyReportService.class);
        intent.setAction("ACTION_START_OF_REPROT");
        intent.putExtra("EXTRA_JOURNEY_REPORT_DATA", journeyReportData);
        intent.putExtra("EXTRA_IS_JOURNEY_REPORT_CREATE_SERVICE", options.createService);
        context.startService(intent);
    }

    /**
     * Null data sends nothing; the update is applied only if a context already exists.
     */
    public static void refreshReportData(Context context, JourneyReportData journeyReportData) {
        TraceLogger.writeTrace("\u5237\u65b0\u670d\u52a1\u6570\u636e");
        if (journeyReportData != null) {
            Intent intent = new Intent(context, JourneyReportService.class);
            intent.setAction("ACTION_UPDATE_REPORT");
            intent.putExtra("EXTRA_JOURNEY_REPORT_DATA", journeyReportData);
            context.startService(intent);
        }
    }

    //向服务器推送当前数据
    private void sendAllPosToServer(ReportContext reportStateManager) {
        TraceLogger.writeTrace("sendAllPos2Server");
        // Uses the journey saved by the favorite manager, not the context's copy, and uploads
        // nothing when none is saved.
        JourneyReportData journeyReportData = AbbusApplication.getInstance().getFavoriteManager().getJourneyReport();

        if (journeyReportData != null) {
            TraceQueryTask.LocationTrace locationTrace = new TraceQueryTask.LocationTrace();
            locationTrace.traceId = journeyReportData.pathPoints;
            // A saved server-error code is kept; any other saved code is overwritten by the
            // context's, and the exit reason is derived from the result.
            if (journeyReportData.reportResultCode != JourneyReportData.CODE_SERVER_ERROR) {
                journeyReportData.reportResultCode = reportStateManager.getReportData().reportResultCode;
            }
            locationTrace.lineKey = UiHelper.getJourneyExitReason(journeyReportData.reportResultCode);
            locationTrace.setLocations(reportStateManager.getLocations());
            new TraceQueryTask(null, locationTrace).execute(new Void[0]);
        }
    }

    //播报状态
    private void sendReportState(ReportContext reportStateManager) {
        // Unlike the trace upload, the result request is built from the context's own report data.
        JourneyReportResultTask.JourneyReportResultRequest request = JourneyReportResultTask.JourneyReportResultRequest.fromJourneyReport(reportStateManager.getReportData());
        new JourneyReportResultTask(null, request).execute(new Void[0]);
    }

    private void showForegroundNotification(Intent intent) {
        if (intent != null) {
            Notification notif = new Notification(R.drawable.ic_notification, "\u516c\u4ea4\u64ad\u62a5",
                    System.currentTimeMillis());
            // Tapping the notification re-sends this same intent to the service, repeating the
            // command.
            PendingIntent contentIntent = PendingIntent.getService(this, 0, intent, 0);
            notif.setLatestEventInfo(this, "\u516c\u4ea4\u64ad\u62a5", "\u5206\u4eab\u64ad\u62a5\uff0c\u7eff\u8272\u51fa\u884c\uff0c\u4eba\u4eba\u4e3a\u6211\uff0c\u6211\u4e3a\u4eba\u4eba", contentIntent);
            // Always uses id 1, so repeated commands replace the same notification.
            startForeground(1, notif);
        }
    }

    private void updateReportData(Intent intent) {
        JourneyReportData journeyReportData = (JourneyReportData) intent.getParcelableExtra("EXTRA_JOURNEY_REPORT_DATA");
        if (getReportStateManager() != null) {
            getReportStateManager().updateReportData(journeyReportData);

        }
    }

    @Override
    public void onDestroy() {
        TraceLogger.writeTrace("JourneyReportService.onDestroy");
        super.onDestroy();
    }

    /**
     * Recreates the locator if a stop released it, drops queued runs, then runs the task once,
     * synchronously, between lock() and unlock().
     */
    private void runReportTask() {
        if (locator == null) {
            locator = new Locator();
        }
        handler.removeCallbacks(reportRunnable);
        locator.lock();
        reportRunnable.run();
        locator.unlock();
    }

    /**
     * 资源释放
     */
    private void releaseLocator() {
        // Nulls the shared locator so the next runReportTask makes a new one; pending runs are
        // removed whether or not a locator existed.
        if (locator != null) {
            locator.lock();
            locator = null;
        }
        handler.removeCallbacks(reportRunnable);
    }


    /**
     * Takes the first slot of the static Locator.locations array as the latest fix; with no
     * context it only traces and returns, and a null fix is ignored.
     */
    final void pushLastLocation() {
        Location loc = Locator.locations[0];
        if (getReportStateManager() == null) {
            TraceLogger.trace("\u903b\u8f91\u9519\u8bef\uff0c mReportStateManager \u7adf\u7136\u662f\u7a7a");
            return;
        }
        if (loc != null && getReportStateManager() != null) {
            getReportStateManager().updateLocation(loc);

        }
    }

    private ReportContext getReportStateManager() {
        return reportStateManager;
    }
}
