package com.draronia.abbus.types;

import com.draronia.abbus.station.Station;
import com.draronia.common.types.ResultType;

/**
 * Wraps a Station with a selected flag that starts false. getStationName reads the wrapped
 * station's name, so station must be set first.
 */
public class StationItem implements ResultType {

    public Station station;

    public boolean selected = false;

    public String getStationName() {
        return station.stationName;
    }
}
