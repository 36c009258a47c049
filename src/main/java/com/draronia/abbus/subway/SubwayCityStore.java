/*
 * Saves the subway city list in the application's shared preferences as a count plus one
 * comma-joined record per index, and reads it back for name lookups. Lookups trim the requested
 * name and match it exactly against stored names. When no count is stored, reads fall back to the
 * application's built-in subway city list. updateCityList prefers the server's list and writes the
 * built-in list only when nothing has been saved yet.
 */
package com.draronia.abbus.subway;

import android.content.SharedPreferences;

import com.draronia.abbus.bus.AbbusApplication;
import com.draronia.abbus.config.ABLocalCityConfig;
import com.draronia.abbus.config.ServerConfigNew;
import com.draronia.common.util.SafeParser;

import java.util.ArrayList;
import java.util.List;

public class SubwayCityStore {

  /**
   * Returns false when no stored name matches or the list is empty; cityName must not be null
   * because it is trimmed on every comparison.
   */
  public boolean containsCity(String cityName) {
    boolean ret = false;
    List<SubwayCityData> list = loadCityList();
    if (list != null && list.size() > 0) {
      for (int i = 0; i < list.size(); i++) {
        SubwayCityData data = list.get(i);
        if (data.getCityName().equals(cityName.trim())) {
          ret = true;
          break;
        }
      }
    }
    return ret;
  }
  
  /**
   * Returns the first city whose name equals the trimmed argument, skipping null entries, or null
   * when none matches.
   */
  public SubwayCityData findCityByName(String cityName) {
    List<SubwayCityData> list = loadCityList();
    if (list != null && list.size() > 0) {
      for (int i = 0; i < list.size(); i++) {
        SubwayCityData data = list.get(i);
        if (data != null && data.getCityName().equals(cityName.trim())) {
          return data;
        }
      }
    }
    return null;
  }

  public List<SubwayCityData> getCityList() {
    return loadCityList();
  }

  public String getPinyin(String cityName) {
    return ABLocalCityConfig.getCityPinyin(cityName);
  }

  public void saveCityList(List<SubwayCityData> list) {
    // An empty or null list writes nothing, so the previously saved list is kept.
    if (null == list || list.size() == 0) {
      return;
    }

    SharedPreferences pref = AbbusApplication.getInstance().getPreferences();
    SharedPreferences.Editor editor = pref.edit();
    int size = list.size();
    // The count is written first; when a shorter list replaces a longer one, the old higher-index
    // records remain but are never read, because loadCityList stops at the count.
    editor.putInt("SUBWAY_CITY_DATA_SIZE", size);
    for (int i = 0; i < size; i++) {
      StringBuilder builder = new StringBuilder();
      SubwayCityData data = list.get(i);
      // Record order is name, description, file size, pinyin, version, for example
      // "Beijing,desc,12345,beijing,3"; values must not contain commas, since loadCityList splits
      // on them.
      builder.append(data.getCityName()).append(",").append(data.getDescription())
          .append(",").append(data.getFileSize()).append(",")
          .append(getPinyin(data.getCityName())).append(",").append(data.getVersion());
      editor.putString("SUBWAY_CITY_DATA_POSITION" + i, builder.toString());
    }

    // commit writes synchronously, so the new list is readable as soon as this returns.
    editor.commit();
  }

  public void updateCityList(ServerConfigNew scNew) {
    SubwayCityStore store = new SubwayCityStore();
    List<SubwayCityData> subwayList = null;
    if (scNew != null) {
      subwayList = scNew.getSubwayCityList();
    }
    // A non-empty server list always replaces the stored one; with no server list, built-in
    // defaults are saved only when no count exists, so an earlier saved list survives.
    if (subwayList != null && subwayList.size() > 0) {
      store.saveCityList(subwayList);
    } else {
      int citySize = AbbusApplication.getInstance().getPreferences().getInt("SUBWAY_CITY_DATA_SIZE", 0);
      if (citySize == 0) {
        store.saveCityList(AbbusApplication.getInstance().getSubwayCities());
      }
    }
  }
  
  private List<SubwayCityData> loadCityList(){
    List<SubwayCityData> list = new ArrayList<SubwayCityData>();
    SharedPreferences pref = AbbusApplication.getInstance().getPreferences();
    // A count of 0 means nothing has been saved yet.
    int size = pref.getInt("SUBWAY_CITY_DATA_SIZE", 0);
    if (size > 0) {
      for (int i = 0; i < size; i++) {
        String str = pref.getString("SUBWAY_CITY_DATA_POSITION" + i, null);
        // Missing records are skipped, so the returned list can be shorter than the count.
        if (null != str) {
          String[] vals = str.split(",");
          SubwayCityData data = new SubwayCityData();
          list.add(data);
          data.setCityName(vals[0]);
          data.setDescription(vals[1]);
          data.setFileSize(SafeParser.parseInt(vals[2]));
          // The fourth field, written as the pinyin by saveCityList, is read back into fileName.
          data.setFileName(vals[3]);
          // Records with only four fields leave the version unset.
          if (vals.length > 4) {
            data.setVersion(SafeParser.parseInt(vals[4]));
          }
        }
      }
    } else {
      // Without a stored count, the application's built-in list is returned instead.
      list = AbbusApplication.getInstance().getSubwayCities();
    }
    return list;
  }
}
