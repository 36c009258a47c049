/*
 * Handles the send action-bar button in ChatLocationActivity's pick mode. It returns the last
 * known location and the current address to the caller with result code -1, which is
 * Activity.RESULT_OK, and closes the screen.
 */
package com.draronia.abbus.huanxin;

import android.content.Intent;
import android.location.Location;

import com.draronia.common.widget.PanelItemListener;

class SendActionListener implements PanelItemListener{
	final ChatLocationActivity activity;
	
	 SendActionListener(ChatLocationActivity chatlocationactivity){
        super();
        activity = chatlocationactivity;
    }
	
	public void onItemSelected(String tag, int index){
		if("send".equals(tag)){
			Location location = activity.mapController.getLastLocation();
	        // With no location, nothing happens and the screen stays open. address may still hold
	        // the placeholder if geocoding has not finished.
	        if(location != null){
	            double lat = location.getLatitude();
		        double lng = location.getLongitude();
	            Intent intent = new Intent();
	            intent.putExtra("address", activity.address);
	            intent.putExtra("lat", lat);
	            intent.putExtra("lng", lng);
	            activity.setResult(-1, intent);
	            activity.finish();
	        }
		}				
	}
	

}
