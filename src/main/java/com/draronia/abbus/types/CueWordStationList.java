/*
 * Gathers CueWordStation entries in insertion order. As a Condition it always reports itself
 * satisfied, even when no station was added.
 */
package com.draronia.abbus.types;

import com.draronia.common.http.cache.Condition;
import com.draronia.common.types.ResultType;

import java.util.ArrayList;

public class CueWordStationList implements Condition, ResultType {
    
    private ArrayList<CueWordStation> stations = new ArrayList<CueWordStation>();

    public void addStation(CueWordStation station) {
        this.stations.add(station);
    }

    /**
     * Returns the live list, so changes made by callers show up in this object.
     */
    public ArrayList<CueWordStation> getStations() {
        return stations;
    }

    @Override
    public boolean isSatisfied() {
        return true;
    }
}
