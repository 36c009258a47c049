/*
 * Keeps location fixes in a RingBuffer created with size 5 and rejects repeats. From these fixes
 * it derives a speed level between 2 and 15, using the span between the first fix inside a time
 * window and the last fix.
 */
package com.draronia.abbus.journeyreport;

import android.location.Location;

import com.draronia.abbus.log.TraceLogger;

public class LocationHistory {

    RingBuffer<Location> locations = new RingBuffer<Location>(5);

    public void clear() {
        locations.clear();
    }

    public int size() {
        return locations.size();
    }

    /**
     * Any exception from RingBuffer.getLast is swallowed and turned into null, so callers must
     * null-check the result.
     */
    public Location getLastLocation() {

        Location last = null;

        try {
            last = locations.getLast();
        }
        catch (Exception e) {
            last = null;
        }
        return last;
    }

    public void addLocation(Location l) {
        // A fix that RingBuffer.contains already reports is skipped, so the same object is never
        // stored twice.
        if (!locations.contains(l)) {
            locations.add(l);
        }
    }

    public int getSpeedLevel(int historyTime) {

        long current = System.currentTimeMillis();

        // 找到最近 historyTime 秒内最早的定位点
        Location start = null;
        for (int i = 0; i < locations.size(); i++) {
            Location candidate = locations.get(i);
            // historyTime is in seconds: a fix qualifies when its time plus historyTime*1000 ms is
            // still later than now, and the first qualifying fix in index order is taken.
            if (candidate.getTime() + historyTime * 1000 > current) {
                start = candidate;
                break;
            }
        }

        Location end = getLastLocation();
        // The default of 2 stands when no fix falls in the window, when there is no last fix, or
        // when both fixes fall in the same whole second.
        int speed = 2;
        if (end != null && start != null) {
            int distance = (int) JourneyReportHelper.distanceBetween(start.getLongitude(),
                    start.getLatitude(), end.getLongitude(), end.getLatitude());
            long diff = (end.getTime() - start.getTime()) / 1000;
            if (diff != 0) {
                // Integer division of distance by whole seconds. For example, 300 over 20 s gives
                // 15; 500 over 20 s gives 25, which is clamped to 15; 30 over 20 s gives 1, which
                // is raised to 2.
                speed = (int) (distance / diff);
                TraceLogger.writeTrace("计算的瞬时速度: velocity = " + speed + " " + distance + "/" + diff);
            }
        }

        if (speed < 2) {
            speed = 2;
        } else if (speed > 15) {
            speed = 15;
        }

        return speed;
    }
}
