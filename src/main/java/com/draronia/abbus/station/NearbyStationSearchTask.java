/*
 * Background task that finds stations near a device location. doExecute runs searchNearby, which
 * passes longitude and then latitude through CoordinateConverter2. It joins the two converted
 * strings as "first,second" and asks the HTTP requester for stations by distance in the last city,
 * using the given page index and size.
 */
package com.draronia.abbus.station;

import android.location.Location;

import com.draronia.abbus.bus.AbbusApplication;
import com.draronia.common.task.BaseTask;
import com.draronia.common.task.TaskCallback;
import com.draronia.common.util.CoordinateConverter2;

/**
 * 附近站点搜索task
 */
public class NearbyStationSearchTask extends BaseTask {
    private Location location;
    private int pageIndex;
    private int pageSize;

    @Override
    protected Object doExecute() {
        return searchNearby();
    }

    public NearbyStationSearchTask(final TaskCallback<StationSearchResult> callback,
            Location location2, int pageIndex, int pageSize) {
        super(callback);
        this.location = location2;
        this.pageIndex = pageIndex;
        this.pageSize = pageSize;
    }

    protected StationSearchResult searchNearby() {
        CoordinateConverter2 converter = new CoordinateConverter2();
        StationSearchResult rs = null;
        // With a null location no request is made and null is returned.
        if (location != null) {
            String[] coordinates = converter.convert(new double[] {
                    location.getLongitude(), location.getLatitude()
            });

            rs = AbbusApplication.getInstance().getHttpRequester().fetchStationStatsByDist(
                    AbbusApplication.getInstance().getFavoriteManager().getLastCity(),
                    coordinates[0] + "," + coordinates[1], pageIndex, pageSize);
        }

        return rs;
    }
}
