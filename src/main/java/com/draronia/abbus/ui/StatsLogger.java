/*
 * Records one usage statistic per call: saveLog opens a statistics store, inserts a row of
 * activity name, action id as text, item and extra, closes the store and returns the insert
 * result. LogTask carries the same four values and performs that save on its own thread.
 */
package com.draronia.abbus.ui;

import android.content.ContentValues;

import com.draronia.abbus.bus.AbbusApplication;
import com.draronia.abbus.history.DatabaseStub;
import com.draronia.abbus.history.StatisticsStore;

public class StatsLogger extends DatabaseStub{

	
	public static  boolean saveLog(String activityName, int actionId, String item, String extra){
		
		ContentValues values = new ContentValues();
		
		StatisticsStore statisticsStore = new StatisticsStore(AbbusApplication.getInstance());
		statisticsStore.open();
		
		values.put("activity_name", activityName);
		values.put("action_id", String.valueOf(actionId));
		values.put("item", item);
		values.put("extra", extra);
		
		boolean flag = statisticsStore.insertStatistic(values);
		
		statisticsStore.close();
				
		return flag;
	}
	
	
	
	/**
	 * Call start, not run, to keep the database write off the caller's thread.
	 */
	public static class LogTask extends Thread {
        
		String activityName;
		int actionId;
		String item;
		String extra;
		
		public LogTask(String activityName, int actionId, String item, String extra) {
			this.activityName = activityName;
			this.actionId = actionId;
			this.item = item;
			this.extra = extra;
		}
		
        @Override
        public void run() {
                
        	saveLog(activityName, actionId, item, extra);
               
        }
		
	}
	
}
