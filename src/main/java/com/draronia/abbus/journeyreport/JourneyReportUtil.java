package com.draronia.abbus.journeyreport;

import com.draronia.abbus.bus.AbbusApplication;
import com.draronia.abbus.prefs.UserPreferences;

public class JourneyReportUtil {

    public static int getTotalStops(){
        UserPreferences prefs = AbbusApplication.getInstance().getFavoriteManager();
        return prefs.getReportConfig().getTotalStops();
    }
    
    public static int getDuration(){
        UserPreferences prefs = AbbusApplication.getInstance().getFavoriteManager();
        return prefs.getReportConfig().getDuration();
    }
    
    public static int getRideCount(){
        UserPreferences prefs = AbbusApplication.getInstance().getFavoriteManager();
        return prefs.getReportConfig().getRideCount();
    }
    
    public static int getStartCount(){
        UserPreferences prefs = AbbusApplication.getInstance().getFavoriteManager();
        return prefs.getReportConfig().getStartCount();
    }
    
    public static int getDistance(){
        UserPreferences prefs = AbbusApplication.getInstance().getFavoriteManager();
        return prefs.getReportConfig().getDistance();
    }
    
    public static int getStopCount(){
        UserPreferences prefs = AbbusApplication.getInstance().getFavoriteManager();
        return prefs.getReportConfig().getStopCount();
    }
    
    public static int getWaitCount(){
        UserPreferences prefs = AbbusApplication.getInstance().getFavoriteManager();
        return prefs.getReportConfig().getWaitCount();
    }
    
    public static long getStartTime(){
        UserPreferences prefs = AbbusApplication.getInstance().getFavoriteManager();
        return prefs.getReportConfig().getStartTime();
    }
    
    public static int getScore(){
        UserPreferences prefs = AbbusApplication.getInstance().getFavoriteManager();
        return prefs.getReportConfig().getWaitCount();
    }

    public static int getLevel(){
        UserPreferences prefs = AbbusApplication.getInstance().getFavoriteManager();
        return prefs.getReportConfig().getLevel();
    }
    
    public static long getTripTotal(){
        UserPreferences prefs = AbbusApplication.getInstance().getFavoriteManager();
        return prefs.getReportConfig().getTripTotal();
    }
    
    public static int getCoins(){
        UserPreferences prefs = AbbusApplication.getInstance().getFavoriteManager();
        return prefs.getReportConfig().getCoins();
    }
}
