package com.draronia.georeminder;

import android.app.Service;

import com.draronia.abbus.bus.AbbusApplication;
import com.draronia.common.location.DatabaseHelper;

/**
 * Base of the services that follow the device while they run (arrival reminders, journey
 * reports): from onCreate to onDestroy the app's location service keeps locating, so its last
 * location stays fresh for the screens that read it.
 */
public abstract class GeoService extends Service
{
    public void onCreate()
    {
        super.onCreate();
        getLocationService().requestLocation(null);
    }
    
    public void onDestroy()
    {
        getLocationService().stopLocation();
        super.onDestroy();
    }
    
    private DatabaseHelper getLocationService()
    {
        return AbbusApplication.getInstance().getDbHelper();
    }
}
