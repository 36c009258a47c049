/*
 * Converts the city list between the static arrays in ABLocalCityConfig and a Gson JSON list of
 * ABProvince objects. It can read that list back either from the asset named "cities" or from a
 * string. Each province holds its cities in array order.
 */
package com.draronia.abbus.config;

import android.content.Context;
import android.content.res.AssetManager;

import com.draronia.abbus.log.TraceLogger;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class SerializerTool {

    public String serializerAllCities() {
        List<ABProvince> allCitys = new ArrayList<ABProvince>();
        // The arrays are walked in parallel: province i pairs with citys[i], and cityPinyinName[i]
        // and citySimpleName[i] must be at least as long as citys[i].
        for (int i = 0; i < ABLocalCityConfig.provinces.length; i++) {
            ABProvince province = new ABProvince(ABLocalCityConfig.provinces[i]);
            allCitys.add(province);
            for (int j = 0; j < ABLocalCityConfig.citys[i].length; j++) {
                ABCity city = new ABCity();
                // The city is added to the province first and filled in afterwards; because it is
                // the same object, the list sees the values set on it.
                province.cities.add(city);
                city.setName(ABLocalCityConfig.citys[i][j]);
                city.setPinyin(ABLocalCityConfig.cityPinyinName[i][j]);
                city.setmSimplePinyin(ABLocalCityConfig.citySimpleName[i][j]);
                // Every city built here is marked as having no coordinates.
                city.setIsHasCoor(false);
            }
        }
        Gson gson = new Gson();
        String result = gson.toJson(allCitys);
        return result;
    }

    public List<ABProvince> deSerializerAllCities(Context context) {
        AssetManager am = context.getAssets();
        List<ABProvince> allCitys = null;
        try {
            InputStream inputStream = am.open("cities");
            // The buffer is sized from available() and filled by a single read call.
            int size = inputStream.available();
            System.out.println("city size = " + size);
            byte[] buffer = new byte[size];
            inputStream.read(buffer);
            inputStream.close();
            String cities = new String(buffer, "UTF-8");
            Gson gson = new Gson();
            allCitys = gson.fromJson(cities,
                    new TypeToken<List<ABProvince>>() {
                    }.getType());
        } catch (IOException e) {
            // On an IOException the error is logged and the method returns null.
            TraceLogger.writeTrace("parse cities error : " + e.toString());
        }
        return allCitys;
    }

    public List<ABProvince> deSerializerAllCities(String content) {
        Gson gson = new Gson();
        List<ABProvince> allCitys = gson.fromJson(content,
                new TypeToken<List<ABProvince>>() {
                }.getType());
        return allCitys;
    }
}
