/*
 * Wraps a station for a result list with its name, a formatted distance, a line count, and a
 * comma-joined text of its distinct line names. Names are collected into lineNames and then joined
 * into lineNamesText. Both sortLines and getLineNames(true) rebuild both fields.
 */
package com.draronia.abbus.station;

import android.location.Location;

import com.draronia.common.types.ResultType;
import com.draronia.abbus.ui.LineNameUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class StationDistanceItem implements ResultType {

    private int index;

    private String lineNamesText;

    private String stationName;

    private List<String> lineNames = new ArrayList<String>();

    private Station station;

    private String distanceText;

    private int lineCount;

    public StationDistanceItem(int index, Station station, Location myLocation) {
        stationName = station.stationName;
        // formatDistance reads station.stationId as a number of meters.
        distanceText = formatDistance(station.stationId);
        this.station = station;
        lineCount = station.getType();
        this.index = index;
        collectLineNames();
        joinLineNames();
    }

    public Integer getLineCount() {
        return lineCount;
    }

    public String getStationName() {
        return stationName;
    }

    public Station getStation() {
        return station;
    }

    /**
     * Passing true collects the names again in set order, which replaces any order that sortLines
     * applied.
     */
    public String getLineNames(boolean preSort) {
        if (preSort) {
            collectLineNames();
            joinLineNames();
        }
        return lineNamesText;
    }

    public String getDistanceText() {
        return distanceText;
    }

    public int getIndex() {
        return index;
    }

    /**
     * Unparseable input is logged and treated as 0, giving "0米". Below 1000 the value is cut to
     * whole meters, so "850.7" gives "850米". Otherwise it is shown in kilometers with at most one
     * decimal, so "1234" gives "1.2公里" and "2000" gives "2公里".
     */
    private String formatDistance(String distase) {
        float distanceNum = 0f;
        try {
            distanceNum = Float.valueOf(Float.parseFloat(distase));
        } catch (Exception e) {
            e.printStackTrace();
        }
        String distanceText = null;
        if (distanceNum < 1000) {
            distanceText = String.valueOf((int) distanceNum) + "米";
        } else {
            DecimalFormat formatter = new DecimalFormat("####.#");
            float km = distanceNum / 1000;
            distanceText = String.valueOf(formatter.format(km)) + "公里";
        }

        return distanceText;
    }

    /**
     * Trims each line name and drops duplicates through a HashSet, so the result order is not
     * defined; it clears and refills the shared lineNames list and returns it.
     */
    private List<String> collectLineNames() {
        lineNames.clear();
        Set<String> nameSet = new HashSet<String>();
        for (LineListNode node : station.lineNodes) {
            nameSet.add(LineNameUtils.trimLineName(node.stationName));
        }

        for (String name : nameSet) {
            lineNames.add(name);
        }
        return lineNames;
    }

    private void joinLineNames() {
        List<String> names = lineNames;
        StringBuilder builder = new StringBuilder();
        for (String line : names) {
            builder.append(line).append(",");
        }
        // Drops the trailing comma, so names "1" and "2" become "1,2". With no names the earlier
        // text stays, which is null before any names have been joined.
        if (builder.length() > 0) {
            lineNamesText = builder.subSequence(0, builder.length() - 1)
                    .toString();
        }
    }

    /**
     * Sorts freshly collected names with the keyword comparator for startEnd, then joins them
     * again.
     */
    public void sortLines(String startEnd) {
        Collections.sort(collectLineNames(), new KeywordOrderComparator(this,
                startEnd));
        joinLineNames();
    }
}
