/*
 * Timeout step run by the handler after a location request: it stops locating and, unless a
 * supported city was resolved first, reports the line's middle station.
 */
package com.draronia.abbus.line;

class LocateRefreshTask implements Runnable
{
    final NearestStationLocator owner;
    
    LocateRefreshTask(NearestStationLocator nearestStationLocator)
    {
        this.owner = nearestStationLocator;
    }
    
    @Override
    public void run()
    {
        owner.locator.stopLocation();
        if (!owner.cityLocated)
        {
            owner.notifyNearestStation();
        }
    }
}
