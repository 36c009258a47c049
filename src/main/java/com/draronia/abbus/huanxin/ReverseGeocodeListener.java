/*
 * Receives the reverse-geocoding result requested by ChatLocationActivity.resolveAddress and
 * stores the full address in the activity's address field, which SendActionListener later returns.
 * An empty result leaves the placeholder in place, so the next location fix tries again.
 */
package com.draronia.abbus.huanxin;

import android.text.TextUtils;

import com.draronia.abbus.map.ReverseGeocodeHelper;
import com.draronia.abbus.map.ReverseGeocoder;

class ReverseGeocodeListener implements ReverseGeocoder.ReverseGeocodeListener{
	final ChatLocationActivity activity;
	
	 ReverseGeocodeListener(ChatLocationActivity chatlocationactivity){
        super();
        activity = chatlocationactivity;
    }
	
	 public void onAddressResult(ReverseGeocodeHelper reversegeocodehelper){
	        String result = reversegeocodehelper.getFullAddress();
	        activity.logMessage((new StringBuilder("地址反解析成功:")).append(result).toString());
	        if(!TextUtils.isEmpty(result))
	            activity.address = result;
	    }
}
