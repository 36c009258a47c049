/*
 * Chooses which station of a bus line to focus on and sends it to the given Handler as a message
 * with what 100 and the Station in obj. requestLocation uses the cached location while it is
 * fresh; otherwise it starts a location request and posts LocateRefreshTask 10 seconds later as a
 * timeout. StationLocationCallback and LocateRefreshTask share cityLocated and lastLocation with
 * this class and call notifyNearestStation, which falls back to the middle station when no
 * supported city was found, the nearest station is far off, or it lies near the start of the line.
 */
package com.draronia.abbus.line;

import android.location.Location;
import android.os.Handler;
import android.os.Message;

import com.draronia.abbus.bus.AbbusApplication;
import com.draronia.abbus.journeyreport.JourneyReportHelper;
import com.draronia.abbus.station.Station;
import com.draronia.common.location.DatabaseHelper;
import com.draronia.common.location.LocationCallback;
import com.draronia.common.util.DeviceUtil;

import java.util.List;

public class NearestStationLocator
{
    private final int LOCATE_INTERVAL_MS = 10000;
    
    DatabaseHelper locator;
    
    boolean cityLocated = false;
    
    private Handler handler;
    
    private LineList.BusLine busLine;
    
    private List<Station> stations;
    
    private LocationCallback locationListener = new StationLocationCallback(this);
    
    Location lastLocation;
    
    public NearestStationLocator(LineList.BusLine busLine, Handler handler)
    {
        this.handler = handler;
        this.busLine = busLine;
        this.stations = this.busLine.stations;
        this.locator = AbbusApplication.getInstance().getDbHelper();
    }
    
    /**
     * Picks the lower middle for even counts: 6 stations give index 2, 7 stations give index 3;
     * the line needs at least one station.
     */
    public Station getMiddleStation()
    {
        Station station = null;
        if (this.stations.size() % 2 == 0)
        {
            station = this.stations.get(stations.size() / 2 - 1);
        }
        else
        {
            station = this.stations.get(stations.size() / 2);
        }
        return station;
    }
    
    public void requestLocation()
    {
        // An expired cache starts a fresh request; otherwise the cached location counts as a
        // located city and is reported at once.
        boolean located = locator.isLocationExpired();
        if (located)
        {
            scheduleRefresh();
        }
        else
        {
            this.cityLocated = true;
            lastLocation = locator.getLastLocation();
            notifyNearestStation();
        }
    }
    
    private void scheduleRefresh()
    {
        // Without network nothing is requested or posted, so no message reaches the handler.
        if (DeviceUtil.isNetworkAvailable())
        {
            locator.requestLocation(locationListener);
            this.handler.postDelayed(new LocateRefreshTask(this), LOCATE_INTERVAL_MS);
        }
    }
    
    final void notifyNearestStation()
    {
        Station nearestStation = JourneyReportHelper.nearestStation(busLine, lastLocation);
        double distance = JourneyReportHelper.distanceToCoordinate(lastLocation,
                nearestStation.location);
        Message message = Message.obtain();
        message.what = 100;
        if (this.cityLocated)
        {
            // Example: a nearest station at distance 6000, or one within 5000 at list index 1,
            // sends the middle station; index 4 within 5000 sends the nearest one.
            if (distance > 5000)
            {
                message.obj = getMiddleStation();
            }
            else
            {
                int index = this.stations.indexOf(nearestStation);
                if (index > 2)
                {
                    message.obj = nearestStation;
                }
                else
                {
                    message.obj = getMiddleStation();
                }
            }
        }
        else
        {
            message.obj = getMiddleStation();
        }
        handler.sendMessage(message);
    }
    
}
