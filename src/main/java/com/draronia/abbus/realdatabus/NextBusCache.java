/*
 * Persists real-time bus coverage in the application's SharedPreferences so city and line lists
 * survive restarts. ServerCache stores what the server reports per city, a version and an update
 * time, plus a colon-joined city list. ClientCache stores the ';'-joined line lists actually
 * loaded for a city and, before each save, copies the previous lists under an "Old" prefix.
 * NextBusLoader calls onLoaded after each fetch, and getBusLines then flags a line as new when it
 * is in the current list but not the archived one. Every write commits at once.
 */
package com.draronia.abbus.realdatabus;

import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.draronia.abbus.bus.AbbusApplication;
import com.draronia.abbus.config.ABCity;
import com.draronia.abbus.config.ABLocalCityConfig;
import com.draronia.abbus.line.LineList;
import com.draronia.abbus.types.BusRecord;
import com.draronia.abbus.types.StopList;
import com.draronia.abbus.wherebus.LineListAdapter;

import java.util.ArrayList;
import java.util.List;

public class NextBusCache {
	private ServerCache serverCache;
	private ClientCache clientCache;
	/**
	 * Set only when the application instance exists; every cache read and write goes through it.
	 */
	public SharedPreferences prefs;

	public NextBusCache() {
		AbbusApplication app = AbbusApplication.getInstance();
		if (app != null) {
			prefs = app.getPreferences();
		}
		serverCache = new ServerCache();
		clientCache = new ClientCache();
	}

    /**
     * 缓存城市列表
     * @param records
     */
    public void saveCities(List<BusRecord> records) {
        serverCache.saveCities(records);
    }

    public int getVersion(String city) {
        return serverCache.getVersion(city);
    }

    /**
     * Splits the stored or default list on ':' and skips empty pieces, so "A::B" yields two
     * cities, each looked up by name through ABLocalCityConfig.
     */
    public List<ABCity> getCities() {
        String[] split = serverCache.getCityNames().split(":");
        List<ABCity> cities = new ArrayList<ABCity>();
        for( String name: split ) {
            if ( !TextUtils.isEmpty(name)) {
                cities.add(ABLocalCityConfig.getAbCityByName(name));
            }
        }
        return cities;
    }

	/**
	 * Wrapping both sides in colons keeps partial names from matching: with stored "AB:C", city
	 * "B" looks for ":B:" in ":AB:C:" and fails.
	 */
	public boolean hasCity(String city) {
		// Whole-name match on the colon-separated list.
		return (":" + serverCache.getCityNames() + ":").contains(":" + city + ":");
	}

	/**
	 * Order matters: the current client lists are archived before the new result overwrites them,
	 * otherwise the archive would equal the new lists and no line could be new. Afterwards each
	 * city's server update time is copied to the client side, which starts the window isNew
	 * checks. A null result writes nothing.
	 */
	public void onLoaded(StopList result, Exception exception) {
		clientCache.archiveOldLines(result);
		clientCache.onLoaded(result, exception);
		if (result != null) {
			for (int i = 0; i < result.getSize(); i++) {
				BusRecord item = result.getItem(i);
                clientCache.saveUpdateTime(item.address, serverCache.getUpdateTime(item.address));
			}
        }
	}

	/**
	 * Returns the client-side version saved with the last loaded record for the city, or 0 if
	 * none.
	 */
	public int getLines(String city) {
        return clientCache.getVersion(city);
    }

    /**
     * Splits the detailed line string on ';'; splitting an empty string gives one empty element,
     * so a city with no saved details yields a list holding one empty string.
     */
    public List<String> getLineList(String city) {
        List<String> lines = new ArrayList<String>();
        try {
            String str = getDetailLines(city);
            String[] split = str.split(";");
            for (String s : split) {
                lines.add(s);
            }
        } catch (Exception e) {
            Log.d("d_nextbus", "解析实时数据线路出错, linesStr = " + getClientLines(city) + e.toString());
        }

        return lines;

    }

	/**
	 * Builds one LineItem per ';'-separated name from the client line list, marking each with
	 * isNew; an empty list gives no items, and an exception is logged and keeps the items built so
	 * far.
	 */
	public List<LineListAdapter.LineItem> getBusLines(String city) {
        List<LineListAdapter.LineItem> lines = new ArrayList<LineListAdapter.LineItem>();
        try {
            String str = getClientLines(city);
            Log.d("d_nextbus", "当前城市的实时数据:" + str);
            if (!TextUtils.isEmpty(str)) {
                String[] split = str.split(";");
                for (String s : split) {
                    LineList.BusLine line = new LineList.BusLine();
                    line.displayName = s;
                    LineListAdapter.LineItem item = new LineListAdapter.LineItem(line);
                    item.isNew = isNew(s, city);

                    lines.add(item);
                }
            }
        } catch (Exception e) {
            Log.d("d_nextbus", "解析实时数据线路出错, linesStr = " + getClientLines(city) + e.toString());
        }

        return lines;
	}

	private boolean isNew(String lineName, String city) {
		return clientCache.isNew(lineName, city);
	}

	private String getClientLines(String city) {
		return clientCache.getClientLines(city);
	}

    public String getDetailLines(String city) {
        return clientCache.getClientDetailLines(city);
    }

	/**
	 * Keys entries "Server" + city + suffix; the city list uses an empty city, giving the key
	 * "ServerNEXTBUS_CITIES".
	 */
	private class ServerCache {
        public int getVersion(String city) {
            return prefs.getInt(serverKey(city, NEXT_BUS_VERSION), 0);
        }

        public long getUpdateTime(String city) {
            return prefs.getLong(serverKey(city, NEXT_BUS_UPDATE_TIME), 0);
        }

        /**
         * Addresses are joined as "A:B:" and the trailing colon is cut, giving "A:B"; an empty
         * list stores an empty string, which makes getCityNames fall back to the configured
         * default. A null list writes nothing. Each record's address is the city, status the
         * version and time the update time.
         */
        public void saveCities(List<BusRecord> stopList) {
            if ( stopList != null ) {
                StringBuffer buffer = new StringBuffer();
                for (BusRecord record : stopList) {
                    buffer.append(record.address + ":");
                    saveRecord(record);
                }
                if (buffer.length() > 0) {
                    saveCityNames(buffer.substring(0, buffer.length() - 1).toString());
                } else {
                    saveCityNames(buffer.toString());
                }
            }
        }

        private String getCityNames() {
            String defValue = "";
            // The configured real-data city list is used only when no non-empty list has been
            // saved.
            String realTimeCities = AbbusApplication.getInstance() != null ? AbbusApplication.getInstance().getConfigProvider().getRealDataCities() : "";
            defValue = realTimeCities;
            String result = prefs.getString(serverKey("", NEXTBUS_CITIES), "");
            if ( !TextUtils.isEmpty(result)) {
                return result;
            } else {
                return defValue;
            }
        }

        private void saveCityNames(String cities) {
            SharedPreferences.Editor edit = prefs.edit();
            edit.putString(serverKey("", NEXTBUS_CITIES), cities);
            edit.commit();
        }
        private void saveRecord(BusRecord record) {
            SharedPreferences.Editor edit = prefs.edit();
            edit.putString(serverKey(record.address, NEXT_BUS_CITY), record.address);
            edit.putInt(serverKey(record.address, NEXT_BUS_VERSION), record.status);
            edit.putLong(serverKey(record.address, NEXT_BUS_UPDATE_TIME), record.time);
            edit.commit();
        }

		private String serverKey(String city, String key) {
			return "Server" + city + key;
		}
	}

    /**
     * Keys the current lists "Client" + city + suffix and the archived copies "OldClient" + city +
     * suffix.
     */
    private class ClientCache {
        public boolean isNew(String lineName, String city) {
            // A line is new only if an archived list exists, the line is absent from it and
            // present in the current list, and the saved update time, read as epoch seconds, is
            // under 259,200 seconds (three days) old. The first load for a city archives empty
            // lists, so nothing is marked new until a later load.
            return hasLines(city) && !isInOldLines(lineName, city) && isInClientLines(lineName, city)
                && System.currentTimeMillis() / 1000 - getUpdateTime(city) < 3 * 24 * 60 * 60;
        }

        private boolean isInClientLines(String lineName, String city) {
            return containsLine(getClientLines(city), lineName);
        }

        private boolean isInOldLines(String lineName, String city) {
            return containsLine(clientCache.getOldLines(city), lineName);
        }

        private boolean containsLine(String listStr, String lineName) {
            // Looks for the whole name between ";" separators, including the first and last entries.
            return (";" + listStr + ";").contains(";" + lineName + ";");
        }

        /**
         * Snapshots each city named in the incoming result before its lists are replaced; cities
         * not in the result keep their old archive.
         */
        public void archiveOldLines(StopList stopList) {
            if ( stopList != null ) {
                for (int i = 0; i < stopList.getSize(); i++) {
                    BusRecord record = buildRecord(stopList.getItem(i).address);
                    archiveRecord(record);
                }
            }
        }

        public void onLoaded(StopList stopList, Exception exception) {
            // Null or empty results leave the saved lists untouched.
            if ( stopList != null && stopList.getSize() > 0) {
                saveClientLines(stopList);
            }
        }
        private void saveClientLines(StopList stopList) {
            for (int i = 0; i < stopList.getSize(); i++) {
                BusRecord record = stopList.getItem(i);
                Log.d("d_nextbus", "保存" + record.address + "的实时数据线路\n" + record.name);
                saveClientRecord(record);
            }
        }

        /**
         * name holds the ';'-joined line names, key the detailed lines and status the version.
         */
        private void saveClientRecord( BusRecord stopList ) {
            SharedPreferences.Editor edit = prefs.edit();
            edit.putString(clientKey(stopList.address, NEXT_BUS_CITY), stopList.address);
            edit.putString(clientKey(stopList.address, NEXT_BUS_LINES), stopList.name);
            edit.putString(clientKey(stopList.address, NEXT_BUS_DETAIL_LINES), stopList.key);
            edit.putInt(clientKey(stopList.address, NEXT_BUS_VERSION), stopList.status);
            edit.commit();
        }

        private void archiveRecord(BusRecord old) {
            SharedPreferences.Editor edit = prefs.edit();
            edit.putString(oldKey(old.address, NEXT_BUS_CITY), old.address);
            edit.putString(oldKey(old.address, NEXT_BUS_LINES), old.name);
            edit.putString(oldKey(old.address, NEXT_BUS_DETAIL_LINES), old.key);
            edit.putInt(oldKey(old.address, NEXT_BUS_VERSION), old.status);
            edit.commit();
        }

        private BusRecord buildRecord(String city) {
            BusRecord old = new BusRecord();
            old.address = city;
            old.name = getClientLines(city);
            old.key = getDetailLines(city);
            // Inside ClientCache this call resolves to ClientCache.getVersion, so the archive
            // keeps the client version, not the server one.
            old.status = getVersion(city);
            return old;
        }

        private String clientKey(String city, String key) {
            return "Client" + city + key;
        }

        private String oldKey(String city, String key) {
            return "Old" + clientKey(city, key);
        }

        public int getVersion(String city) {
            return prefs.getInt(clientKey(city, NEXT_BUS_VERSION) , 0);
        }

        public String getClientLines(String city) {
            return prefs.getString(clientKey(city, NEXT_BUS_LINES), "");
        }

        public String getClientDetailLines(String city) {
            return prefs.getString(clientKey(city, NEXT_BUS_DETAIL_LINES), "");
        }

        /**
         * Stores the server stamp for the city, or 0 when the server side has none, which puts
         * every line outside isNew's three-day window.
         */
        public void saveUpdateTime(String city, long serverStamp) {
            SharedPreferences.Editor edit = prefs.edit();
            edit.putLong(clientKey(city, NEXT_BUS_UPDATE_TIME), serverStamp);
            edit.commit();
        }

        private long getUpdateTime( String city ) {
            return prefs.getLong(clientKey(city, NEXT_BUS_UPDATE_TIME), 0);
        }


        private String getOldLines( String city ) {
            return prefs.getString(oldKey(city, NEXT_BUS_LINES), "");
        }

        /**
         * True when an archived line list exists for the city.
         */
        private boolean hasLines( String city ) {
            return !TextUtils.isEmpty(getOldLines(city));
        }

    }

    /**
     * Key suffixes appended after the prefix and city; renaming one leaves values saved under the
     * old name unread.
     */
    private static final String NEXT_BUS_CITY = "NEXT_BUS_CITY";
    private static final String NEXT_BUS_DETAIL_LINES = "NEXT_BUS_DETAIL_LINES";
    private static final String NEXT_BUS_LINES = "NEXT_BUS_LINES";
    private static final String NEXT_BUS_VERSION = "NEXT_BUS_VERSION";
    private static final String NEXT_BUS_UPDATE_TIME = "NEXT_BUS_UPDATE_TIME";
    private static final String NEXTBUS_CITIES = "NEXTBUS_CITIES";
}
