package com.draronia.abbus.widget;

import com.draronia.abbus.realdatabus.BusOnLine;
import com.draronia.abbus.station.Station;

import java.util.List;

/**
 * Puts the buses of a real-time answer on the stations of a line.
 */
public class StationRealTimeHelper {

    /**
     * Each bus goes to the station whose number is its next station number; the stations' earlier
     * buses are dropped first.
     */
    public static void fillRealTime(List<Station> stations, List<BusOnLine> buses) {
        for (Station station : stations) {
            station.i();
            for (BusOnLine bus : buses) {
                if (bus.getLineId() == station.getLineId()) {
                    station.a(bus);
                }
            }
        }
    }
}
