/*
 * Builds a nearby-line request from the last saved city and the activity's location converted to a
 * text position. It then runs the request with a loading task that reports back to the activity.
 */
package com.draronia.abbus.journeyreport;

import com.draronia.abbus.bus.AbbusApplication;
import com.draronia.abbus.bus.R;
import com.draronia.abbus.communityreport.NearbyLineDataTask;
import com.draronia.common.util.CoordinateConverter2;

/**
 * Runs once the position is known: asks the server for the lines near it.
 */
class LocateRunnable implements Runnable {
    final NearbyLineActivity activity;

    LocateRunnable(NearbyLineActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        String city = AbbusApplication.getInstance().getFavoriteManager().getLastCity();
        // activity.location is read when this runs, not when it is built, so the latest stored fix
        // is used.
        String position = new CoordinateConverter2().convert(activity.location);
        // NearbyLineLoadTask is an inner class of the activity, hence the activity.new form.
        new NearbyLineDataTask(activity.new NearbyLineLoadTask(activity, R.string.prompt, R.string.loading),
                city, position).execute();
    }
}
