/*
 * Static accessors over the journey report config stored in user preferences; each call fetches
 * the config again and returns one of its fields. The method names do not match the fields they
 * read, so rely on the config getter each one calls, for example getTotalStops returns the
 * timeout.
 */
package com.draronia.abbus.journeyreport;

import com.draronia.abbus.bus.AbbusApplication;
import com.draronia.abbus.prefs.UserPreferences;

public class JourneyReportUtil {

    public static int getTotalStops(){
        UserPreferences prefs = AbbusApplication.getInstance().getFavoriteManager();
        return prefs.getReportConfig().getTimeout();
    }
    
    /**
     * JourneyReportManager uses this radius as the greatest allowed distance between the user and
     * the line.
     */
    public static int getDuration(){
        UserPreferences prefs = AbbusApplication.getInstance().getFavoriteManager();
        return prefs.getReportConfig().getRadius();
    }
    
    public static int getRideCount(){
        UserPreferences prefs = AbbusApplication.getInstance().getFavoriteManager();
        return prefs.getReportConfig().getMaxWidth();
    }
    
    public static int getStartCount(){
        UserPreferences prefs = AbbusApplication.getInstance().getFavoriteManager();
        return prefs.getReportConfig().getMaxHeight();
    }
    
    public static int getDistance(){
        UserPreferences prefs = AbbusApplication.getInstance().getFavoriteManager();
        return prefs.getReportConfig().getRowCount();
    }
    
    public static int getStopCount(){
        UserPreferences prefs = AbbusApplication.getInstance().getFavoriteManager();
        return prefs.getReportConfig().getWidth();
    }
    
    public static int getWaitCount(){
        UserPreferences prefs = AbbusApplication.getInstance().getFavoriteManager();
        return prefs.getReportConfig().getHeight();
    }
    
    public static long getStartTime(){
        UserPreferences prefs = AbbusApplication.getInstance().getFavoriteManager();
        return prefs.getReportConfig().getOffsetY();
    }
    
    /**
     * Reads the same radius field as getDuration, so both return the same value.
     */
    public static int getScore(){
        UserPreferences prefs = AbbusApplication.getInstance().getFavoriteManager();
        return prefs.getReportConfig().getRadius();
    }

    public static int getLevel(){
        UserPreferences prefs = AbbusApplication.getInstance().getFavoriteManager();
        return prefs.getReportConfig().getZoom();
    }
    
    public static long getTripTotal(){
        UserPreferences prefs = AbbusApplication.getInstance().getFavoriteManager();
        return prefs.getReportConfig().getSpeed();
    }
    
    /**
     * Returns the x offset, the counterpart of the y offset that getStartTime returns.
     */
    public static int getCoins(){
        UserPreferences prefs = AbbusApplication.getInstance().getFavoriteManager();
        return prefs.getReportConfig().getOffsetX();
    }
}
