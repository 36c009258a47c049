package com.draronia.abbus.journeyreport;

import android.content.Context;
import android.location.Location;

import com.draronia.abbus.line.LineList;
import com.draronia.abbus.station.Station;

import java.util.ArrayList;
import java.util.List;

/**
 * The journey that JourneyReportService reports: its data, the state it is in, the fixes so far
 * and the times the states count from. Each new fix goes to the current state, and the whole
 * context is then saved by ReportStatePrefs so that a restarted service can go on.
 */
public class ReportContext {

    private final Context context;

    private JourneyReportData data;

    private ReportState state;

    private final LocationHistory history = new LocationHistory();

    private List<Location> locations = new ArrayList<Location>();

    private Location lastLocation;

    private Location lastReportLocation;

    private long createTime = System.currentTimeMillis();

    /** When the ready (waiting) state was entered. */
    private long waitingStartTime;

    /** When the no-reception state was entered. */
    private long startTime;

    private ReportContext(Context context, JourneyReportData data) {
        this.context = context;
        this.data = data;
    }

    public static ReportContext create(JourneyReportService service, JourneyReportData data) {
        return new ReportContext(service, data);
    }

    public Context getContext() {
        return context;
    }

    public JourneyReportData getReportData() {
        return data;
    }

    public void updateReportData(JourneyReportData data) {
        this.data = data;
    }

    public LineList.BusLine getLine() {
        return data.busLine;
    }

    public Station getStartStation() {
        return data.busLine.findStationByName(data.startStationName);
    }

    public String getStartCoordinate() {
        return getStartStation().location;
    }

    /**
     * The station the user gets off at, or null when none was chosen.
     */
    public Station getEndStation() {
        return data.hasEndStation() ? data.busLine.findStationByName(data.getEndStationName()) : null;
    }

    public Station getLineEndStation() {
        return data.busLine.findStationByIndex(data.busLine.stations.size());
    }

    /**
     * The index of the station ahead, as sent with each report.
     */
    public int getCurrentIndex() {
        return data.currentPosition.nextStation.sortIndex;
    }

    /**
     * Metres a second over the fixes of the last few refresh cycles, from 2 to 15.
     */
    public int getSpeed() {
        return history.getSpeedLevel(JourneyReportUtil.getDistance() / 1000 * JourneyReportUtil.getCoins());
    }

    /**
     * Enters the state with the fix.
     */
    public void setState(ReportState state, Location loc) {
        this.state = state;
        state.onEnter(this, loc);
    }

    public void changeState(ReportState next, Location loc) {
        if (state != null) {
            state.onExit(this, loc);
        }
        setState(next, loc);
    }

    /**
     * Puts back a saved state without entering it again, so its start time stays.
     */
    public void restoreState(ReportState state, Location loc) {
        this.state = state;
    }

    public ReportState getState() {
        return state;
    }

    /**
     * A new fix: it is kept, handed to the state, and the context is saved.
     */
    public void updateLocation(Location loc) {
        if (state == null) {
            return;
        }
        locations.add(loc);
        history.addLocation(loc);
        state.onLocation(loc, this);
        ReportStatePrefs.getInstance().saveState(this);
    }

    public List<Location> getLocations() {
        return locations;
    }

    public void setLocations(List<Location> locations) {
        this.locations = locations;
    }

    public Location getLastLocation() {
        return lastLocation;
    }

    public void setLastLocation(Location lastLocation) {
        this.lastLocation = lastLocation;
    }

    public Location getLastReportLocation() {
        return lastReportLocation;
    }

    public void setLastReportLocation(Location lastReportLocation) {
        this.lastReportLocation = lastReportLocation;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public long getWaitingStartTime() {
        return waitingStartTime;
    }

    public void setWaitingStartTime(long waitingStartTime) {
        this.waitingStartTime = waitingStartTime;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }
}
