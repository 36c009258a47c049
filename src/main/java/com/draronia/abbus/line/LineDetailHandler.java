package com.draronia.abbus.line;

import android.os.Handler;
import android.os.Message;

import com.draronia.abbus.station.Station;

class LineDetailHandler extends Handler {
	final LineDetailActivity activity;
	
	LineDetailHandler(LineDetailActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void handleMessage(Message msg) {
        // Message 100 carries the located Station in obj: it becomes current and its buses are
        // requested. Other codes are ignored.
        switch (msg.what) {
            case 100:
                activity.scrollToStation((Station) msg.obj);
                activity.startRealTimeTask(((Station) msg.obj).stationName, 5);
                break;
            default:
                break;
        }
    } 
}
