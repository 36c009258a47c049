/*
 * Decides whether a journey report can start from a chosen transfer plan, and if so launches it.
 * start reuses the stored last location while it is still valid; otherwise it shows a locating
 * dialog and requests a fix, and LocateListener and LocateTimeoutHandler report back through
 * onLocateResult. On success, the continue data is filled with the nearest segment and whether the
 * user is close enough. decideReport then warns the user, opens line selection, or builds the
 * report through JourneyReportManager and opens JourneyReportActivity. The handler, dialog, dialog
 * helper and lastLocation are package-visible because those listener classes read and write them.
 */
package com.draronia.abbus.journeyreport;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.location.Location;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.draronia.abbus.bus.AbbusApplication;
import com.draronia.abbus.bus.R;
import com.draronia.abbus.communityreport.ChooseReportLineActivity;
import com.draronia.abbus.station.Station;
import com.draronia.abbus.transfer.TransferList;
import com.draronia.abbus.ui.UiHelper;
import com.draronia.abbus.widget.LocateDialogHelper;
import com.draronia.common.location.DatabaseHelper;
import com.draronia.common.location.LocationCallback;
import com.draronia.common.util.CoordinateConverter2;
import com.draronia.common.util.DeviceUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

public class JourneyReportStarter {

    /**
     * Created at field initialisation, before the constructor body runs, so the dialog helper
     * built in the constructor can be handed this handler.
     */
    Handler handler = new LocateTimeoutHandler(this);
    ProgressDialog progressDialog;
    LocateDialogHelper locateDialogHelper;
    /**
     * Position used for all distance checks. It is set either from the stored last location or by
     * LocateListener once an address resolves.
     */
    Location lastLocation;
    private DatabaseHelper locationManager;
    private Activity activity;
    private TransferList.BusClusterData busCluster;
    private ContinueJourneyReportData continueData;

    public JourneyReportStarter(Activity activity, TransferList.BusClusterData busCluster,
            ContinueJourneyReportData continueData) {
        super();
        this.activity = activity;
        this.busCluster = busCluster;
        this.continueData = continueData;

        locateDialogHelper = new LocateDialogHelper(handler);
        locationManager = AbbusApplication.getInstance().getDbHelper();
    }

    public void start() {
        checkLocationAndStart();
    }

    private void checkLocationAndStart() {
        // A stored location that has not expired skips network locating, and the decision is made
        // at once.
        if (locationManager.isLocationExpired()) {
            checkNetworkAndLocate();
        } else {
            lastLocation = locationManager.getLastLocation();
            onLocateResult(true);
        }
    }

    private void checkNetworkAndLocate() {
        // Without a network no location is requested, and the user only sees a toast.
        if (DeviceUtil.isNetworkAvailable()) {
            Message msg = new Message();
            // handled as a locate timeout by LocateTimeoutHandler
            msg.what = 100;
            // The timeout message travels with the dialog: LocateListener removes it from the
            // handler on success, and LocateTimeoutHandler acts on it otherwise.
            showLocateDialog(msg);
            locationManager.requestLocation(locateListener);
        } else {
            UiHelper.showToastById(activity, R.string.check_net_work);
        }
    }

    private void showLocateDialog(Message msg) {
        progressDialog = locateDialogHelper.showDialog(activity, R.string.locate,
                R.string.locating, new LocateCancelListener(this), msg);
    }

    void onLocateResult(boolean success) {
        if (success) {
            // The continue data must be filled first, because decideReport reads its confirmed
            // flag and segment index.
            saveContinueData();
            decideReport();
        } else {
            UiHelper.showToastById(activity, R.string.locate_fail_retry);
        }
    }

    private void saveContinueData() {
        if (continueData != null) {
            // The start station name is set to a fixed tag string, not to a station name.
            continueData.setStartStationName("FROM_TRANSFER_DETAIL");
            continueData.setBusCluster(busCluster);
            continueData.setSegmentIndex(findCurrentSegmentIndex());
            continueData.setConfirmed(isNearestStationWithinRange());
        }
    }

    private int findCurrentSegmentIndex() {
        // The nearest station is built from a segment's start name, so a match always exists when
        // one is found; if start names repeat, the earliest segment wins. When no segment has
        // usable coordinates, the index stays 0.
        int index = 0;
        StationDistance sd = findNearestStation();
        if (sd != null) {
            for (int i = 0; i < busCluster.segments.size(); i++) {
                TransferList.BusSegmentData segment = busCluster.segments.get(i);
                if (sd.station.stationName.equals(segment.startName)) {
                    index = i;
                    break;
                }
            }
        }
        return index;
    }

    private boolean isNearestStationWithinRange() {
        StationDistance sd = findNearestStation();
        // sd.distance comes from Location.distanceBetween in metres, so this limit is compared as
        // metres. A plan with no usable station coordinates is never confirmed.
        int d = AbbusApplication.getInstance().getFavoriteManager().getOffLineMaxDistance(400);
        return sd != null && sd.distance <= d;
    }

    /**
     * TreeMap keeps its keys in ascending order, so the first entry is the nearest station.
     * Returns null when no segment had usable coordinates.
     */
    private StationDistance findNearestStation() {
        StationDistance sd = null;

        TreeMap<Float, Station> sdmap = computeStationDistances();
        if (sdmap.size() > 0) {
            sd = new StationDistance();
            Iterator<Map.Entry<Float, Station>> iter = sdmap.entrySet().iterator();
            if (iter.hasNext()) {
                Map.Entry<Float, Station> entry = iter.next();
                sd.distance = entry.getKey();
                sd.station = entry.getValue();
            }
        }

        return sd;
    }

    private TreeMap<Float, Station> computeStationDistances() {
        // Keys are distances, so two stations at exactly the same distance collapse into one
        // entry, and the later segment replaces the earlier one.
        TreeMap<Float, Station> sdmap = new TreeMap<Float, Station>();
        for (int i = 0; i < busCluster.segments.size(); i++) {
            TransferList.BusSegmentData segment = busCluster.segments.get(i);
            Station station = new Station();
            station.stationName = segment.startName;
            // Each segment's start position comes from its first bus, so every segment must have
            // at least one bus.
            station.location = segment.buses.get(0).startStatXy;
            // Locations that UiHelper.isShortName flags are skipped and never ranked.
            if (!UiHelper.isShortName(station.location)) {
                CoordinateConverter2 conv = new CoordinateConverter2();
                // The location string is split at its comma into two parts and converted; index 1
                // of the result is used as latitude and index 0 as longitude.
                double[] gpsXY = conv.convert(new String[]{station.location.split(",")[0],
                        station.location.split(",")[1]});
                float[] distance = new float[1];
                // (int)(x * 1E6) / 1E6 truncates to six decimal places, e.g. 39.9087654321 becomes
                // 39.908765. lastLocation must already be set when this runs.
                Location.distanceBetween(lastLocation.getLatitude(),
                        lastLocation.getLongitude(), (int) (gpsXY[1] * 1E6)
                                / 1E6, (int) (gpsXY[0] * 1E6) / 1E6, distance);
                sdmap.put(distance[0], station);
            }
        }
        return sdmap;
    }

    /**
     * If confirmed and the segment is subway, a toast is shown. If confirmed with several buses,
     * line choice opens with the transfer extras; with one bus, the report starts directly. If
     * unconfirmed, line choice opens without extras only when an unfinished report exists.
     * Otherwise, or when there is no continue data, the user is told they are far from the line.
     */
    private void decideReport() {
        if (continueData != null) {
            if (continueData.isConfirmed()) {
                if (isSubwaySegment()) {
                    UiHelper.showToastById(activity,
                            R.string.subway_can_not_journey_report);
                } else {
                    if (hasMultipleBuses()) {
                        openChooseLine(true);
                    } else {
                        startJourneyReport();
                    }
                }
            } else {
                if (JourneyReportManager.hasUnfinishedReport()) {
                    openChooseLine(false);
                } else {
                    UiHelper.showToastById(activity, R.string.far_away_from_line);
                }
            }
        } else {
            UiHelper.showToastById(activity, R.string.far_away_from_line);
        }
    }

    private void startJourneyReport() {
        // The manager answers through JourneyReportCallback, which opens the report screen only
        // for data with an end station name.
        new JourneyReportManager(new JourneyReportCallback(), activity, getCurrentLineName(),
                getTransferStationName(), continueData).checkAndStart();
    }

    /**
     * These segment helpers index the segment chosen in saveContinueData, so continueData must be
     * non-null and its index must already be set.
     */
    private String getCurrentLineName() {
        return busCluster.segments.get(continueData.getSegmentIndex()).buses.get(0).busName;
    }

    private boolean isSubwaySegment() {
        return busCluster.segments.get(continueData.getSegmentIndex()).isSubwayStart();
    }

    private boolean hasMultipleBuses() {
        return busCluster.segments.get(continueData.getSegmentIndex()).buses.size() > 1;
    }

    private String getTransferStationName() {
        return busCluster.segments.get(continueData.getSegmentIndex()).endName;
    }

    private ArrayList<TransferList.Bus> getBusList() {
        return busCluster.segments.get(continueData.getSegmentIndex()).buses;
    }

    private void openJourneyReport(JourneyReportData reportData,
            ContinueJourneyReportData continueData) {
        Intent intent = new Intent(activity,
                JourneyReportActivity.class);
        intent.putExtra("EXTRA_JOURNEY_REPORT_DATA",
                reportData);
        intent.putExtra("EXTRA_CONTINUE_JOURNEY_REPORT_DATA",
                continueData);
        activity.startActivity(intent);
    }

    private void openChooseLine(boolean showContinueTip) {
        Intent intent = new Intent(activity, ChooseReportLineActivity.class);
        // Without the tip flag, the line choice screen receives no extras.
        if (showContinueTip) {
            intent.putExtra("EXTRA_TRANSFER_STATION",
                    getTransferStationName());
            intent.putExtra("EXTRA_BUS_LIST", getBusList());
            intent.putExtra("EXTRA_CONTINUE_JOURNEY_REPORT_DATA",
                    continueData);
        }
        activity.startActivity(intent);
    }

    /**
     * Passed to requestLocation; it feeds a resolved position back through onLocateResult.
     */
    private LocationCallback locateListener = new LocateListener(this);

    private class JourneyReportCallback
            implements JourneyReportManager.OnDataReadyListener {
        @Override
        public void onDataReady(JourneyReportData data, ContinueJourneyReportData continueData) {
            // A report without an end station name is dropped with no message.
            if (data != null && !TextUtils.isEmpty(data.getEndStationName())) {
                openJourneyReport(data, continueData);
            }
        }
    }

    /**
     * Pairs the nearest station with its distance in metres.
     */
    private class StationDistance {
        public Station station;
        public float distance;
    }
}
