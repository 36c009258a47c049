/*
 * Location callback installed by ChatLocationActivity.initMapView. On each fix it enables the send
 * button, recenters the map and requests an address; resolveAddress skips the lookup once an
 * address is known.
 */
package com.draronia.abbus.huanxin;

import android.location.Location;

import com.draronia.abbus.map.MapController;

class LocationUpdateListener implements MapController.LocationListener{
	final ChatLocationActivity activity;
	
	LocationUpdateListener(ChatLocationActivity chatlocationactivity){
        super();
        activity = chatlocationactivity;
    }
	
	 public void onLocation(Location location){
	        activity.logMessage("快速当前位置成功");
	        activity.sendButton.setEnabled(true);
	        activity.centerOnCurrentLocation();
	        activity.resolveAddress();
	    }

}
