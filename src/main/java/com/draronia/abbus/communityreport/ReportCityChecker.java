/*
 * Decides whether community reports are allowed: the favorite manager's last city must appear
 * among the locally configured city names, and the city data manager must report that coordinates
 * are available.
 */
package com.draronia.abbus.communityreport;

import com.draronia.abbus.bus.AbbusApplication;
import com.draronia.abbus.config.ABLocalCityConfig;

import java.util.ArrayList;
import java.util.List;

public class ReportCityChecker {
    public boolean canReport() {
        AbbusApplication app = AbbusApplication.getInstance();
        String currentTownName = app.getFavoriteManager().getLastCity();
        return getCityNames().contains(currentTownName)
                && app.getCityDataManager().hasCoordinates();
    }

    private List<String> getCityNames() {
        List<String> cityNames = new ArrayList<String>();
        ABLocalCityConfig localCityConfig = AbbusApplication.getInstance()
                .getLocalCityConfig();
        Object[] names = localCityConfig.getCityChineseName();
        for (int i = 0; i < names.length; i++) {
            // getCityChineseName fills its array from the String tables in citys, so every element
            // casts to String.
            cityNames.add((String) names[i]);
        }
        return cityNames;
    }
}
