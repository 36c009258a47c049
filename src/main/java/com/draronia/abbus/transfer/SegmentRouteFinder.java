/*
 * Works out the walking leg in front of a bus segment of a transfer plan as a start and end point
 * for RouteDrawer. The segment's position within its cluster picks the endpoints: the trip origin
 * before the first segment, the previous segment's end stop before any other, and the last
 * segment's end to the destination when the segment is not found in the cluster.
 */
package com.draronia.abbus.transfer;

import android.text.TextUtils;

import com.draronia.abbus.map.RouteDrawer;
import com.draronia.abbus.types.GeoPoint;
import com.draronia.common.util.AppUtils;

import java.util.ArrayList;

public class SegmentRouteFinder {

    private TransferList.BusSegmentData segment;
    private TransferList.BusClusterData cluster;

    private String fromLocation;
    private String toLocation;

    public SegmentRouteFinder(TransferList.BusSegmentData segmentData, TransferList.BusClusterData clusterData, String from, String to) {
        this.segment = segmentData;
        this.cluster = clusterData;
        this.fromLocation = from;
        this.toLocation = to;
    }

    public boolean hasSegment() {
        return segment != null;
    }

    /**
     * Returns the first index whose segment isSameSegment reports as equal, or -1 when none
     * matches.
     */
    private int findSegmentIndex() {
        for (int i = 0; i < cluster.segments.size(); i++) {
            if (TransferList.BusSegmentData.isSameSegment(cluster.segments.get(i), segment)) {
                return i;
            } 
        }
        return -1;
    }

    /**
     * Example: with segments A, B, C and idx 2, the walk runs from B's first bus end station to
     * C's first bus start station. Each lookup uses the first bus of a segment, and the -1 branch
     * needs a non-empty segment list.
     */
    public RouteDrawer.RouteSegment buildRoute() {
        String start = null;
        String end = null;

        ArrayList<TransferList.BusSegmentData> segments = cluster.segments;
        int idx = findSegmentIndex();
        if (idx == 0) {
            start = fromLocation;
            end = segments.get(idx).buses.get(0).startStatXy;
        } else if (idx == -1) {
            // not found: walk from the end of the last segment to the destination
            start = segments.get(segments.size() - 1).buses.get(0).endStatXy;
            end = toLocation;
        } else {
            start = segments.get(idx - 1).buses.get(0).endStatXy;
            end = segments.get(idx).buses.get(0).startStatXy;
        }

        RouteDrawer.RouteSegment routeSegment = null;

        // If either endpoint string is null or empty, null is returned instead of a route.
        if (!TextUtils.isEmpty(start) && !TextUtils.isEmpty(end)) {
            GeoPoint s = AppUtils.parseLatLng(start);
            GeoPoint e = AppUtils.parseLatLng(end);
            routeSegment = new RouteDrawer.RouteSegment(s, e);
        }

        return routeSegment;

    }
}
