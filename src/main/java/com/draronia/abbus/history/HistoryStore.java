/*
 * Keeps each city's recent history and its favorites in SQLite, opened through DatabaseHelper.
 * Most statements are built with QueryBuilder. The history kinds are transfer queries, lines,
 * real-time lines, focus lines and stations. Each save method checks for a matching row and, if
 * one exists, refreshes its created time. Otherwise it inserts while the city is under a per-table
 * cap, and past the cap it overwrites the row with the oldest created time. The transfer, line and
 * station tables switch between an online and an offline table by the search mode at each call. A
 * favorite is a favorite row plus a favorite_data row linked by favorite_id.
 */
package com.draronia.abbus.history;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import com.draronia.abbus.bus.AbbusApplication;
import com.draronia.abbus.line.LineList;
import com.draronia.abbus.log.TraceLogger;
import com.draronia.abbus.station.StationList;
import com.draronia.abbus.transfer.TransferList;
import com.draronia.abbus.types.FocusLine;
import com.draronia.abbus.types.POI;
import com.draronia.abbus.ui.LineNameUtils;
import com.draronia.abbus.ui.QueryBuilder;
import com.draronia.abbus.ui.UiHelper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

public class HistoryStore {

    /**
     * Created once in the constructor; each method asks it for a readable or writable database
     * when it runs.
     */
    private DatabaseHelper dbHelper;

    public HistoryStore(Context context) {
        dbHelper = new DatabaseHelper(context);
    }

    /**
     * Matches all nine columns, so callers must pass the same normalized values that saveTransfer
     * stores (empty strings for short coordinates and null details), or a stored row will not be
     * found.
     */
    public synchronized boolean existsTransfer(String start, String end,
            String startXy, String endXy, String startDetail, String endDetail, String city,
            int startType, int endType) {
        QueryBuilder qb = new QueryBuilder();
        qb.from(transferTable()).where("start=?", start).where("end=?", end)
                .where("startxy=?", startXy).where("endxy=?", endXy)
                .where("endDetail=?", endDetail).where("startDetail=?", startDetail)
                .where("city=?", city)
                .where("start_type=?", String.valueOf(startType))
                .where("end_type=?", String.valueOf(endType));
        // All columns are fetched with no ordering only so the matching rows can be counted.
        Cursor listCursor = qb.query(dbHelper.getReadableDatabase(), null, null);
        int retVal = listCursor.getCount();
        listCursor.close();
        return retVal > 0;
    }

    /**
     * Normalizes the two endpoints, skips unnamed or special locations, then refreshes a matching
     * entry or adds a new one under a cap of 50 per city.
     */
    public synchronized void saveTransfer(POI sp, POI ep, String city) {
        String startXy = sp.getMapXy();
        String start = sp.getName();
        String endXy = ep.getMapXy();
        String end = ep.getName();
        String startDetail = sp.getLineDetail();
        String endDetail = ep.getLineDetail();
        int startType = sp.getType();
        int endType = ep.getType();

        // When UiHelper.isShortName reports true, the coordinate is stored as an empty string, so
        // later lookups compare against the same value.
        if (UiHelper.isShortName(startXy)) {
            startXy = "";
        }
        if (UiHelper.isShortName(endXy)) {
            endXy = "";
        }
        // Null details become empty strings so the equality filters in existsTransfer and in the
        // update below compare strings rather than null.
        if (startDetail == null) {
            startDetail = "";
        }
        if (endDetail == null) {
            endDetail = "";
        }

        // The guard runs after normalization and only looks at names and the special-location
        // flags; for these inputs nothing is read or written.
        if (TextUtils.isEmpty(start) || TextUtils.isEmpty(end)
                || sp.isSpecialLocation() || ep.isSpecialLocation()) {
            return;
        }

        // The existence check includes both type columns, but the update filter below leaves them
        // out and writes them instead. Every row matching the seven text columns therefore
        // receives these types and the new timestamp.
        if (existsTransfer(start, end, startXy, endXy, startDetail, endDetail, city, startType, endType)) {
            QueryBuilder qb = new QueryBuilder();
            qb.from(transferTable()).where("start=?", start)
                    .where("end=?", end).where("startxy=?", startXy)
                    .where("endxy=?", endXy).where("endDetail=?", endDetail)
                    .where("startDetail=?", startDetail).where("city=?", city);
            ContentValues values = new ContentValues();
            // A fresh created time moves the entry to the top of the "created DESC" order and
            // keeps it from being picked by replaceOldest.
            values.put("created", Calendar.getInstance().getTimeInMillis());
            values.put("start_type", startType);
            values.put("end_type", endType);
            qb.update(dbHelper.getWritableDatabase(), values);
        } else {
            ContentValues values = new ContentValues();
            values.put("start", start);
            values.put("end", end);
            values.put("startxy", startXy);
            values.put("endxy", endXy);
            values.put("city", city);
            values.put("startDetail", startDetail);
            values.put("endDetail", endDetail);
            values.put("start_type", startType);
            values.put("end_type", endType);
            values.put("created", Calendar.getInstance().getTimeInMillis());
            // extra joins the two POI types with a colon; types 1 and 3 give "1:3".
            String extra = buildTransferExtra(sp, ep);
            values.put("extra", extra);
            // Worked cap: with 49 rows for the city a plain insert makes 50; with 50 rows the
            // oldest is overwritten, so the count stays at 50.
            int total = countByFields(transferTable(), "city", city);
            if (total < 50) {
                dbHelper.getWritableDatabase().insert(transferTable(), null,
                        values);
            } else {
                replaceOldest(transferTable(), values, "created", "city", city);
            }
        }
    }

    private String buildTransferExtra(POI sp, POI ep) {
        return sp.getType() + ":" + ep.getType();
    }

    /**
     * The table is chosen by the current search mode, so the id should come from a cursor read
     * while the same mode was active.
     */
    public synchronized void deleteTransfer(long id) {
        QueryBuilder qb = new QueryBuilder();
        System.out.println("transfer del id = " + id);
        qb.from(transferTable()).where("", Long.toString(id)).delete(
                dbHelper.getWritableDatabase());
    }

    /**
     * Only the given city's rows in the current mode's transfer table are removed.
     */
    public synchronized void clearTransfers(String city) {
        QueryBuilder qb = new QueryBuilder();
        qb.from(transferTable()).where("city=?", city).delete(
                dbHelper.getWritableDatabase());
    }

    /**
     * Unlike the other transfer methods, the caller picks the online or offline table through
     * onlineData. The cursor is newest first and the caller must close it.
     */
    public synchronized Cursor queryTransfers(boolean onlineData, String city,
            String[] cols) {
        QueryBuilder qb = new QueryBuilder();
        qb.from(transferTableFor(onlineData)).where("city=?", city);
        return qb.query(dbHelper.getReadableDatabase(), cols, "created DESC");
    }

    /**
     * True when at least one row has this line and city in the current mode's line table.
     */
    public synchronized boolean lineExists(String line, String city) {
        QueryBuilder qb = new QueryBuilder();
        qb.from(lineTable()).where("line=?", line).where("city=?", city);
        Cursor listCursor = qb.query(dbHelper.getReadableDatabase(), null, null);
        int retVal = listCursor.getCount();
        listCursor.close();
        return retVal > 0;
    }

    /**
     * Same refresh-or-insert pattern as saveTransfer, with a cap of 50 lines per city; the refresh
     * only rewrites created.
     */
    public synchronized void saveLine(String line, String city) {
        if (lineExists(line, city)) {
            QueryBuilder qb = new QueryBuilder();
            qb.from(lineTable()).where("line=?", line).where("city=?", city);
            ContentValues values = new ContentValues();
            values.put("created", Calendar.getInstance().getTimeInMillis());
            qb.update(dbHelper.getWritableDatabase(), values);
        } else {
            ContentValues values = new ContentValues();
            values.put("line", line);
            values.put("city", city);
            values.put("created", Calendar.getInstance().getTimeInMillis());
            // At 50 rows for the city, the new line overwrites the one with the earliest created
            // time instead of adding a row.
            int total = countByFields(lineTable(), "city", city);
            if (total < 50) {
                dbHelper.getWritableDatabase().insert(lineTable(), null, values);
            } else {
                replaceOldest(lineTable(), values, "created", "city", city);
            }
        }
    }

    /**
     * As with deleteTransfer, the id is applied to the line table of the current search mode.
     */
    public synchronized void deleteLine(long id) {
        QueryBuilder qb = new QueryBuilder();
        System.out.println("line del id = " + id);
        qb.from(lineTable()).where("", Long.toString(id)).delete(
                dbHelper.getWritableDatabase());
    }

    public synchronized void clearLines(String city) {
        QueryBuilder qb = new QueryBuilder();
        qb.from(lineTable()).where("city=?", city).delete(
                dbHelper.getWritableDatabase());
    }

    public synchronized Cursor queryLines(String city, String[] cols) {
        QueryBuilder qb = new QueryBuilder();
        qb.from(lineTable()).where("city=?", city);
        return qb.query(dbHelper.getReadableDatabase(), cols, "created DESC");
    }

    /**
     * The limit is passed to the query as a string, so the cursor holds at most that many rows,
     * newest first.
     */
    public synchronized Cursor queryLinesLimited(String city, String[] cols,
            int limit) {
        QueryBuilder qb = new QueryBuilder();
        qb.from(lineTable()).where("city=?", city);
        return qb.query(dbHelper.getReadableDatabase(), cols,
                "created DESC", String.valueOf(limit));
    }

    /**
     * Returns the number of matching rows rather than a boolean. The lookup uses the busName
     * field, while deleteRealdataLine goes through getBusName().
     */
    public synchronized int countRealdataLine(LineList.BusLine busLine, String city) {
        QueryBuilder qb = new QueryBuilder();
        qb.from(realdataLineTable()).where("realdata_line_name=?", busLine.busName)
                .where("city=?", city);
        Cursor listCursor = qb.query(dbHelper.getReadableDatabase(), null, null);
        int retVal = listCursor.getCount();
        listCursor.close();
        return retVal;
    }

    /**
     * Cap of 3 real-time lines per city. Example: with three stored, saving a fourth overwrites
     * whichever has the smallest created value.
     */
    public synchronized void saveRealdataLine(LineList.BusLine busLine, String city) {
        if (countRealdataLine(busLine, city) > 0) {
            QueryBuilder qb = new QueryBuilder();
            qb.from(realdataLineTable()).where("realdata_line_name=?",
                    busLine.busName).where("city=?", city);
            ContentValues values = new ContentValues();
            values.put("created", Calendar.getInstance().getTimeInMillis());
            qb.update(dbHelper.getWritableDatabase(), values);
        } else {
            ContentValues values = new ContentValues();
            values.put("realdata_line_name", busLine.busName);
            values.put("city", city);
            values.put("created", Calendar.getInstance().getTimeInMillis());
            int total = countByFields(realdataLineTable(), "city", city);
            if (total < 3) {
                dbHelper.getWritableDatabase().insert(realdataLineTable(), null, values);
            } else {
                replaceOldest(realdataLineTable(), values, "created", "city", city);
            }
        }
    }

    /**
     * Removes every row with this bus name in the given city.
     */
    public synchronized void deleteRealdataLine(LineList.BusLine busLine, String city) {
        QueryBuilder qb = new QueryBuilder();
        qb.from(realdataLineTable()).where("realdata_line_name=?",
                busLine.getBusName()).where("city=?", city).delete(
                dbHelper.getWritableDatabase());
    }

    public synchronized Cursor queryRealdataLines(String city, String[] cols) {
        QueryBuilder qb = new QueryBuilder();
        qb.from(realdataLineTable()).where("city=?", city);
        return qb.query(dbHelper.getReadableDatabase(), cols, "created DESC");
    }

    /**
     * A focus line is keyed by its line id, stored in the focus_line_name column, together with
     * the city.
     */
    public synchronized boolean focusLineExists(FocusLine focusLine, String city) {
        QueryBuilder qb = new QueryBuilder();
        qb.from(focusLineTable()).where("focus_line_name=?", focusLine.getLineId())
                .where("city=?", city);
        Cursor listCursor = qb.query(dbHelper.getReadableDatabase(), null, null);
        int retVal = listCursor.getCount();
        listCursor.close();
        return retVal > 0;
    }

    /**
     * Returns true when a row was updated or inserted. insertId holds the update's result in the
     * first branch and the insert row id in the second; SQLiteDatabase.insert gives -1 on failure.
     * Past the cap of 10, the result comes straight from replaceOldest.
     */
    public synchronized boolean saveFocusLine(FocusLine focusLine, String city) {
        long insertId = -1;
        if (focusLineExists(focusLine, city)) {
            QueryBuilder qb = new QueryBuilder();
            qb.from(focusLineTable()).where("focus_line_name=?",
                    focusLine.getLineId()).where("city=?", city);
            ContentValues values = new ContentValues();
            // The line's name goes into focus_station_name and its type into focus_station_num;
            // readers of queryFocusLines must take them from those columns.
            values.put("focus_station_name", focusLine.getLineName());
            values.put("focus_station_num", focusLine.getLineType());
            values.put("created", Calendar.getInstance().getTimeInMillis());
            insertId = qb.update(dbHelper.getWritableDatabase(), values);
        } else {
            ContentValues values = new ContentValues();
            values.put("focus_line_name", focusLine.getLineId());
            values.put("focus_station_name", focusLine.getLineName());
            values.put("focus_station_num", focusLine.getLineType());
            values.put("city", city);
            values.put("created", Calendar.getInstance().getTimeInMillis());
            int total = countByFields(focusLineTable(), "city", city);
            if (total < 10) {
                insertId = dbHelper.getWritableDatabase().insert(focusLineTable(), null, values);
            } else {
                return replaceOldest(focusLineTable(), values, "created", "city", city);
            }
        }
        // Any positive value counts as success, whether it is a row count or a row id.
        if (insertId > 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * The city comes from the favorite manager's last city, not from a parameter. Id and name must
     * both match. The result is true only when exactly one row is deleted, so removing two
     * duplicate rows still returns false.
     */
    public synchronized boolean deleteFocusLine(FocusLine focusline) {
        String city = AbbusApplication.getInstance().getFavoriteManager().getLastCity();
        return new QueryBuilder()
                .from(focusLineTable())
                .where("focus_line_name=?", focusline.getLineId())
                .where("focus_station_name=?", focusline.getLineName())
                .where("city=?", city)
                .delete(dbHelper.getWritableDatabase()) == 1;
    }

    public synchronized Cursor queryFocusLines(String city, String[] cols) {
        QueryBuilder qb = new QueryBuilder();
        qb.from(focusLineTable()).where("city=?", city);
        return qb.query(dbHelper.getReadableDatabase(), cols, "created DESC");
    }

    /**
     * True when the current mode's station table has this name for the city.
     */
    public synchronized boolean stationExists(String station, String city) {
        QueryBuilder qb = new QueryBuilder();
        qb.from(stationTable())
                .where("station=?", station)
                .where("city=?", city);
        Cursor listCursor = qb.query(dbHelper.getReadableDatabase(), null, null);
        int retVal = listCursor.getCount();
        listCursor.close();
        return retVal > 0;
    }

    /**
     * Same refresh-or-insert pattern, with a cap of 50 stations per city.
     */
    public synchronized void saveStation(String station, String city) {
        if (stationExists(station, city)) {
            QueryBuilder qb = new QueryBuilder();
            qb.from(stationTable()).where("station=?", station).where("city=?",
                    city);
            ContentValues values = new ContentValues();
            values.put("created", Calendar.getInstance().getTimeInMillis());
            qb.update(dbHelper.getWritableDatabase(), values);
        } else {
            ContentValues values = new ContentValues();
            values.put("station", station);
            values.put("city", city);
            values.put("created", Calendar.getInstance().getTimeInMillis());
            int total = countByFields(stationTable(), "city", city);
            if (total < 50) {
                dbHelper.getWritableDatabase().insert(stationTable(), null,
                        values);
            } else {
                replaceOldest(stationTable(), values, "created", "city", city);
            }
        }
    }

    /**
     * The id is applied to the station table of the current search mode.
     */
    public synchronized void deleteStation(long id) {
        QueryBuilder qb = new QueryBuilder();
        qb.from(stationTable()).where("", Long.toString(id)).delete(
                dbHelper.getWritableDatabase());
    }

    /**
     * Clears only the given city's rows in the current mode's station table.
     */
    public synchronized void clearStations(String city) {
        QueryBuilder qb = new QueryBuilder();
        qb.from(stationTable()).where("city=?", city).delete(
                dbHelper.getWritableDatabase());
    }

    /**
     * The name is wrapped in % for a substring LIKE match. Any % or _ inside name also act as
     * wildcards, and SQLite LIKE ignores ASCII case.
     */
    public synchronized Cursor queryStationsByName(String city, String[] cols,
            String name) {
        QueryBuilder qb = new QueryBuilder();
        qb.from(stationTable()).where("city=?", city).where(
                "station like ?",
                "%" + name + "%");
        return qb.query(dbHelper.getReadableDatabase(), cols, "created DESC");
    }

    public synchronized Cursor queryStationsLimited(String city,
            String[] cols, int limit) {
        QueryBuilder qb = new QueryBuilder();
        qb.from(stationTable()).where("city=?", city);
        return qb.query(dbHelper.getReadableDatabase(), cols, "created DESC",
                String.valueOf(limit));
    }

    /**
     * Reads the newest limit rows and keeps a name only if containsStationName finds no match
     * among those already kept, so the newest of similar names wins. cols must include "station",
     * since the loop reads that column by name.
     */
    public synchronized List<String> listStationNames(String city,
            String[] cols, int limit) {
        Cursor c = queryStationsLimited(city, cols, limit);
        List<String> stations = new ArrayList<String>();
        // On an empty cursor moveToFirst fails and isAfterLast is true, so the loop body never
        // runs and an empty list is returned.
        for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
            String stationName = c.getString(c.getColumnIndex("station"));
            if (!containsStationName(stations, stationName)) {
                stations.add(stationName);
            }
        }
        c.close();
        return stations;
    }

    /**
     * Not synchronized and touches no database. It compares the filter, with
     * LineNameUtils.stripBraceSuffix applied, against each item by substring and stops at the
     * first match. An empty list returns false.
     */
    public boolean containsStationName(List<String> list, String filterStation) {
        boolean containFilter = false;

        String tmpName = LineNameUtils.stripBraceSuffix(filterStation);
        String starSegment = LineNameUtils.getStarSegment(filterStation);
        for (String item : list) {
            containFilter = starSegment.contains("")
                    || starSegment.contains("") ? item.contains(tmpName)
                    && item.contains(starSegment) : item.contains(tmpName);
            if (containFilter) {
                break;
            }
        }
        return containFilter;
    }

    /**
     * Only the hash column is fetched, just to count matches.
     */
    public synchronized boolean favoriteExists(String hash) {
        QueryBuilder qb = new QueryBuilder();
        qb.from("favorite").where("hash=?", hash);
        Cursor listCursor = qb.query(dbHelper.getReadableDatabase(),
                new String[] { "hash" }, null);
        int retVal = listCursor.getCount();
        listCursor.close();
        return retVal > 0;
    }

    /**
     * Inserts the favorite row, then, only when that insert gives a non-negative id, a
     * favorite_data row carrying the data payload and linked by favorite_id. The returned value is
     * that id, or -1 when the first insert failed.
     */
    public synchronized Long insertFavorite(String hash, int type,
            String title, String subTitle, String data, String city,
            int queryIndex, int stationType) {
        ContentValues values = new ContentValues();
        values.put("hash", hash);
        values.put("type", type);
        values.put("title", title);
        values.put("subtitle", subTitle);
        values.put("city", city);
        values.put("created", Calendar.getInstance().getTimeInMillis());
        values.put("query_index", queryIndex);
        values.put("station_type", stationType);
        long favoriteId = dbHelper.getWritableDatabase().insert("favorite",
                null,
                values);

        TraceLogger.debug(favoriteId + "");
        if (favoriteId >= 0) {
            values = new ContentValues();
            values.put("favorite_id", favoriteId);
            values.put("city", city);
            values.put("data", data);
            // clearFavorites filters favorite_data on this same TYPE column.
            values.put("TYPE", type);
            dbHelper.getWritableDatabase().insert("favorite_data", null, values);
        }
        return favoriteId;
    }

    /**
     * Returns the number of rows SQLiteDatabase.update reports as changed.
     */
    public synchronized int updateFavoriteDes(long favoriteId, String des) {
        ContentValues values = new ContentValues();
        values.put("des", des);
        String[] args = { String.valueOf(favoriteId) };
        int retVal = dbHelper.getWritableDatabase().update("favorite", values,
                "", args);
        return retVal;
    }

    /**
     * favorite_data rows are removed first through favorite_id, then the favorite row itself.
     */
    public synchronized void deleteFavorite(long id) {
        QueryBuilder qb = new QueryBuilder();
        qb.from("favorite_data").where("favorite_id=?", Long.toString(id))
                .delete(dbHelper.getWritableDatabase());

        qb = new QueryBuilder();
        qb.from("favorite").where("", Long.toString(id)).delete(
                dbHelper.getWritableDatabase());
    }

    /**
     * Only the first matching row's id is used. When no row has the hash, the cursor is closed and
     * nothing is deleted.
     */
    public synchronized void deleteFavoriteByHash(String hash) {
        QueryBuilder qb = new QueryBuilder();
        qb.from("favorite").where("hash=?", hash);
        Cursor listCursor = qb.query(dbHelper.getReadableDatabase(),
                new String[] { "" }, null);
        if (listCursor.getCount() > 0) {
            listCursor.moveToFirst();
            long id = listCursor.getLong(0);
            // The read cursor is closed before deleteFavorite starts its writes.
            listCursor.close();
            deleteFavorite(id);
        } else {
            listCursor.close();
        }
    }

    /**
     * An empty or null city or type drops that filter, so with both empty every row in both tables
     * is deleted. The same filters apply to favorite_data and to favorite.
     */
    public synchronized void clearFavorites(String city, String type) {
        QueryBuilder qb = new QueryBuilder();
        qb.from("favorite_data");
        if (!TextUtils.isEmpty(city)) {
            qb.where("city=?", city);
        }
        if (!TextUtils.isEmpty(type)) {
            qb.where("TYPE=?", type);
        }
        qb.delete(dbHelper.getWritableDatabase());
        qb = new QueryBuilder();
        qb.from("favorite");
        if (!TextUtils.isEmpty(city)) {
            qb.where("city=?", city);
        }
        if (!TextUtils.isEmpty(type)) {
            qb.where("type=?", type);
        }
        qb.delete(dbHelper.getWritableDatabase());
    }

    /**
     * Each params key is joined into the clause as a column name while its value is bound, so keys
     * must be real column names. A non-empty type adds a type filter, and an empty map with no
     * type returns every favorite, newest first.
     */
    public synchronized Cursor queryFavoritesFiltered(
            HashMap<String, String> params, String[] cols, String type) {
        QueryBuilder qb = new QueryBuilder();
        qb.from("favorite");

        for (String s : params.keySet()) {
            qb.where(s + "=?", params.get(s));
        }
        if (!TextUtils.isEmpty(type)) {
            qb.where("type=?", type);
        }

        return qb.query(dbHelper.getReadableDatabase(), cols, "created DESC");
    }

    /**
     * Same as queryFavoritesFiltered without the type filter.
     */
    public synchronized Cursor queryFavorites(HashMap<String, String> params,
            String[] cols) {
        QueryBuilder qb = new QueryBuilder();
        qb.from("favorite");

        for (String s : params.keySet()) {
            qb.where(s + "=?", params.get(s));
        }

        return qb.query(dbHelper.getReadableDatabase(), cols, "created DESC");
    }

    /**
     * Returns the data of the first favorite_data row for this favorite id, or an empty string
     * when there is none.
     */
    public synchronized String getFavoriteData(long id) {
        QueryBuilder qb = new QueryBuilder();
        qb.from("favorite_data").where("favorite_id=?", Long.toString(id));
        Cursor listCursor = qb.query(dbHelper.getReadableDatabase(),
                new String[] { "data" }, null);
        if (listCursor.getCount() > 0) {
            listCursor.moveToFirst();
            String data = listCursor.getString(0);
            listCursor.close();
            return data;
        } else {
            listCursor.close();
            return "";
        }
    }

    /**
     * Transfer favorites are keyed by TransferList.getRouteKey for the route at index.
     */
    public synchronized boolean transferFavoriteExists(TransferList transferList, int index) {
        return favoriteExists(transferList.getRouteKey(index));
    }

    /**
     * Stored with type 0 and station_type 0; the subtitle is the route's lines and the data is the
     * route's XML from toXml.
     */
    public synchronized void saveTransferFavorite(TransferList transferList, int index, String city, int queryIndex) {
        Log.d("", queryIndex + "");
        insertFavorite(transferList.getRouteKey(index),
                0,
                transferList.getRouteTitle(index),
                transferList.getRouteLines(index),
                transferList.toXml(index),
                city,
                queryIndex,
                0);
    }

    public synchronized void deleteTransferFavorite(TransferList transferList, int index) {
        deleteFavoriteByHash(transferList.getRouteKey(index));
    }

    /**
     * The second argument to LineList.sign here is clickedIndex, while save and delete pass
     * stationName, so a match needs the same value in both.
     */
    public synchronized boolean lineFavoriteExists(String lineName, String clickedIndex) {
        return favoriteExists(LineList.sign(lineName, clickedIndex));
    }

    /**
     * Line favorites use type 1 and station_type 0.
     */
    public synchronized void saveLineFavorite(String city, String lineName, String stationName, String title, String subTitle, String data, int queryIndex) {
        insertFavorite(LineList.sign(lineName, stationName), 1,
                title, subTitle, data, city, queryIndex,
                0);
    }

    public synchronized void deleteLineFavorite(String lineName, String stationName) {
        deleteFavoriteByHash(LineList.sign(lineName, stationName));
    }

    public synchronized boolean stationFavoriteExists(StationList stationList, int index) {
        return favoriteExists(stationList.getStationName(index));
    }

    /**
     * Station favorites use type 2 and are keyed by station name; query_index receives the list
     * index and station_type the given value.
     */
    public synchronized void saveStationFavorite(StationList stationList, int index, String city, int stationType) {
        insertFavorite(stationList.getStationName(index), 2,
                stationList.getStationNameAt(index), stationList.getLineNames(index),
                stationList.toXml(index), city, index,
                stationType);
    }

    public synchronized void deleteStationFavorite(StationList stationList, int index) {
        deleteFavoriteByHash(stationList.getStationName(index));
    }

    // kv holds column/value pairs that the counted rows must match
    private int countByFields(String table, String... kv) {
        // An odd number of arguments returns 0, which sends the save methods down their insert
        // branch.
        if (kv.length % 2 != 0) {
            return 0;
        }
        int retVal = 0;
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        QueryBuilder qb = new QueryBuilder();
        qb.from(table);
        // Each pair adds a column=? filter with its value bound; for example ("city", c) counts
        // the rows whose city equals c.
        for (int i = 0; i < kv.length; i += 2) {
            qb.where(kv[i] + "=?", kv[i + 1]);
        }
        Cursor listCursor = qb.query(db,
                new String[] { "" }, null);
        retVal = listCursor.getCount();
        listCursor.close();
        return retVal;
    }

    /**
     * Evaluated on every call, so a mode switch between a save and a later query sends them to
     * different tables.
     */
    private String transferTable() {
        return AbbusApplication.getInstance().getOfflineDataManager().isOnlineSearchMode() ? "transfer" : "transfer_offline";
    }

    private String transferTableFor(boolean use_tansData) {
        return use_tansData ? "transfer" : "transfer_offline";
    }

    private String lineTable() {
        return AbbusApplication.getInstance().getOfflineDataManager().isOnlineSearchMode() ? "line" : "line_offline";
    }

    private String focusLineTable() {
        return "focus_line";
    }

    private String realdataLineTable() {
        return "realdata_line";
    }

    private String stationTable() {
        return AbbusApplication.getInstance().getOfflineDataManager().isOnlineSearchMode() ? "station" : "station_offline";
    }

    // Overwrites the row with the smallest timeField among those matching the kv pairs
    private boolean replaceOldest(String table, ContentValues values,
            String timeField, String... kv) {
        // An odd number of arguments returns false without writing anything.
        if (kv.length % 2 != 0) {
            return false;
        }
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        QueryBuilder qb = new QueryBuilder();
        qb.from(table);
        for (int i = 0; i < kv.length; i += 2) {
            qb.where(kv[i] + "=?", kv[i + 1]);
        }
        // The min aggregate always yields one row, so moveToFirst succeeds even when no row
        // matches the filters.
        Cursor listCursor = qb.query(db, new String[] { "min(" + timeField + ")" },
                null);
        listCursor.moveToFirst();
        long oldestTime = listCursor.getLong(0);
        listCursor.close();

        qb = new QueryBuilder();
        qb.from(table);
        for (int i = 0; i < kv.length; i += 2) {
            qb.where(kv[i] + "=?", kv[i + 1]);
        }

        // The target is picked by exact timestamp, so if several matching rows share the oldest
        // time, all of them get the new values.
        qb.where(timeField + "=?", Long.toString(oldestTime));

        // True when at least one row was overwritten; saveFocusLine passes this result on
        // directly.
        if (qb.update(db, values) > 0) {
            return true;
        } else {
            return false;
        }
    }
}
