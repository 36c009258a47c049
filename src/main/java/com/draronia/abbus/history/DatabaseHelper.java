/*
 * Holds the app's SQLite schema: transfer, line and station tables, each with an offline twin that
 * has the same columns, plus favorites with their stored data, an action log and two line-tracking
 * tables. SQLiteOpenHelper calls onCreate for a new file and onUpgrade when the stored version is
 * below 11. onUpgrade walks a chain of version steps, and each step sets oldVersion to the next
 * version so that the following if picks it up. Steps either rebuild whole tables empty or alter
 * and backfill the favorite tables so that favorites survive. When the chain does not reach 11 or
 * a step throws, resetDatabase drops every table and calls onCreate.
 */
package com.draronia.abbus.history;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.draronia.abbus.line.LineList;
import com.draronia.abbus.station.StationList;
import com.draronia.abbus.log.TraceLogger;
import com.draronia.abbus.transfer.TransferList;
import com.draronia.abbus.ui.QueryBuilder;
import com.draronia.common.util.AppLog;

public class DatabaseHelper extends SQLiteOpenHelper{
	private String createStatisticsTable = "CREATE TABLE statisticsDatabase (_id INTEGER PRIMARY KEY AUTOINCREMENT, activity_name TEXT NOT NULL, action_id INTEGER NOT NULL, item TEXT NOT NULL, extra TEXT, addtime TEXT NOT NULL );";
	private String dropStatisticsTable = "DROP TABLE IF EXISTS statisticsDatabase;";
	/**
	 * transfer_offline has exactly the columns of transfer below, and the methods here always drop
	 * and create the two tables together.
	 */
	private String createTransferOfflineTable = "CREATE TABLE transfer_offline (_id INTEGER PRIMARY KEY AUTOINCREMENT, start TEXT NOT NULL, end TEXT NOT NULL, startxy TEXT, endxy TEXT, city TEXT NOT NULL, created INTEGER NOT NULL , extra TEXT ,startDetail TEXT ,endDetail TEXT ,start_type INTEGER ,end_type INTEGER  );";
	private String dropTransferOfflineTable = "DROP TABLE IF EXISTS transfer_offline;";
	private String createTransferTable = "CREATE TABLE transfer (_id INTEGER PRIMARY KEY AUTOINCREMENT, start TEXT NOT NULL, end TEXT NOT NULL, startxy TEXT, endxy TEXT, city TEXT NOT NULL, created INTEGER NOT NULL , extra TEXT ,startDetail TEXT ,endDetail TEXT ,start_type INTEGER ,end_type INTEGER  ); ";
	private String dropTransferTable = "DROP TABLE IF EXISTS transfer;";
	private String createLineTable = "CREATE TABLE line (_id INTEGER PRIMARY KEY AUTOINCREMENT, line TEXT NOT NULL, city TEXT NOT NULL, created INTEGER NOT NULL );";
	private String dropLineTable = "DROP TABLE IF EXISTS line;";
	private String createLineOfflineTable = "CREATE TABLE line_offline (_id INTEGER PRIMARY KEY AUTOINCREMENT, line TEXT NOT NULL, city TEXT NOT NULL, created INTEGER NOT NULL );";
	private String dropLineOfflineTable = "DROP TABLE IF EXISTS line_offline;";
	private String createStationTable = "CREATE TABLE station (_id INTEGER PRIMARY KEY AUTOINCREMENT, station TEXT NOT NULL, city TEXT NOT NULL, created INTEGER NOT NULL );";
	private String dropStationTable = "DROP TABLE IF EXISTS station;";
	private String createStationOfflineTable = "CREATE TABLE station_offline (_id INTEGER PRIMARY KEY AUTOINCREMENT, station TEXT NOT NULL, city TEXT NOT NULL, created INTEGER NOT NULL );";
	private String dropStationOfflineTable = "DROP TABLE IF EXISTS station_offline;";
	/**
	 * New installs get query_index, des and station_type here directly; the ALTER strings below
	 * add the same columns only on the upgrade path.
	 */
	private String createFavoriteTable = "CREATE TABLE favorite (_id INTEGER PRIMARY KEY AUTOINCREMENT, hash TEXT NOT NULL, type INTEGER NOT NULL, title TEXT,subtitle TEXT, city TEXT NOT NULL, created INTEGER NOT NULL, query_index INTEGER, des TEXT, station_type INTEGER);";
	private String dropFavoriteTable = "DROP TABLE IF EXISTS favorite;";
	/**
	 * An ALTER fails when the column already exists, and onUpgrade's catch turns that failure into
	 * a full reset.
	 */
	private String addFavoriteQueryIndexColumn = "ALTER TABLE favorite ADD COLUMN query_index INTEGER;";
	private String addFavoriteDesColumn = "ALTER TABLE favorite ADD COLUMN des TEXT;";
	private String addFavoriteStationTypeColumn = "ALTER TABLE favorite ADD COLUMN station_type INTEGER;";
	/**
	 * TYPE repeats the owning favorite's type; backfillFavoriteTypes fills it for rows written
	 * before the column existed.
	 */
	private String createFavoriteDataTable = "CREATE TABLE favorite_data (_id INTEGER PRIMARY KEY AUTOINCREMENT, favorite_id INTEGER NOT NULL, city TEXT NOT NULL, data TEXT NOT NULL, TYPE INTEGER);";
	private String addFavoriteDataTypeColumn = "ALTER TABLE favorite_data ADD COLUMN TYPE INTEGER;";
	private String dropFavoriteDataTable = "DROP TABLE IF EXISTS favorite_data;";
	private String createFocusLineTable = "CREATE TABLE focus_line (_id INTEGER PRIMARY KEY AUTOINCREMENT, focus_line_name TEXT NOT NULL, focus_station_name TEXT NOT NULL, focus_station_num INTEGER NOT NULL, city TEXT NOT NULL, created INTEGER NOT NULL );";
	private String dropFocusLineTable = "DROP TABLE IF EXISTS focus_line;";
	private String createRealdataLineTable = "CREATE TABLE realdata_line (_id INTEGER PRIMARY KEY AUTOINCREMENT, realdata_line_name TEXT NOT NULL, city TEXT NOT NULL, created INTEGER NOT NULL );";
	private String dropRealdataLineTable = "DROP TABLE IF EXISTS realdata_line;";
	
	/**
	 * Opens abbusV2.db at version 11 with the default cursor factory; onCreate runs when the file
	 * has no schema yet.
	 */
	public DatabaseHelper(Context context) {
		super(context, "abbusV2.db", null, 11);
	}
	
	/**
	 * Creates all eleven tables in their version 11 form, so a new install never runs an upgrade
	 * step; resetDatabase reuses this method after its drops.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		AppLog.debug("AbbusDatabase",  "create transfer table");
		db.execSQL(this.createTransferTable);
		AppLog.debug("AbbusDatabase",  "create transfer offline table");
		db.execSQL(this.createTransferOfflineTable);
		
		AppLog.debug("AbbusDatabase",  "create line table");
		db.execSQL(this.createLineTable);
		AppLog.debug("AbbusDatabase",  "create line offline table");
		db.execSQL(this.createLineOfflineTable);
		
		AppLog.debug("AbbusDatabase",  "create station table");
		db.execSQL(this.createStationTable);
		AppLog.debug("AbbusDatabase",  "create station offline table");
		db.execSQL(this.createStationOfflineTable);
		
		AppLog.debug("AbbusDatabase",  "create favorites table");
		db.execSQL(this.createFavoriteTable);
		AppLog.debug("AbbusDatabase",  "create favorites data table");
		db.execSQL(this.createFavoriteDataTable);
		
		AppLog.debug("AbbusDatabase",  "oncreate :create statisticsDatabase table"+this.createStatisticsTable);
		db.execSQL(this.createStatisticsTable);
		
		AppLog.debug("AbbusDatabase",  "oncreate :create RealBusFocus table"+this.createFocusLineTable);
		db.execSQL(this.createFocusLineTable);
		
		AppLog.debug("AbbusDatabase",  "oncreate :create RealBusFocus table"+this.createRealdataLineTable);
		db.execSQL(this.createRealdataLineTable);

	}

	@Override
	public void onOpen(SQLiteDatabase db) {
	}

	// Migrates step by step; an unexpected version or any failure rebuilds all tables.
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// The ifs are not chained with else, so one call can run several steps in order. From 8,
		// for example, it adds the two line-tracking tables, rebuilds the transfer tables and
		// favorite_data, then adds des and station_type. Because exceptions are caught here, the
		// helper's upgrade transaction commits the reset instead of rolling back.
		try {
			AppLog.debug("AbbusDatabase", "upgrade from " + oldVersion + " to " + newVersion);
			// Version 1 jumps straight to 11, so none of the later blocks run for it.
			if (oldVersion == 1) {
				AppLog.debug("AbbusDatabase", "create favorites table");
				db.execSQL(this.createFavoriteTable);
				AppLog.debug("AbbusDatabase", "create favorites data table");
				db.execSQL(this.createFavoriteDataTable);
				// Removes transfer rows whose start or end is either of two fixed location labels;
				// the four arguments fill the four ? marks in order.
				db.delete("transfer", "start=? OR start=? OR end=? OR end=?",
						new String[] { "当前位置", "选定的位置", "当前位置", "选定的位置" });
				// The favorite tables above already have the current columns, so the remaining
				// steps are applied here without the later column additions.
				db.execSQL(this.createStatisticsTable);
				// recreateLineTables also rebuilds both station tables, so station rows are
				// cleared here as well.
				this.recreateLineTables(db);
				this.recreateTransferTables(db);
				db.execSQL(this.createFocusLineTable);
				db.execSQL(this.createRealdataLineTable);
				oldVersion = 11;
			}
			if (oldVersion == 3) {
				AppLog.debug("AbbusDatabase", "Upgrade :create statisticsDatabase table:"
						+ this.createStatisticsTable);
				db.execSQL(this.createStatisticsTable);
				oldVersion = 4;
			}

			if (oldVersion == 4) {
				oldVersion = 5;

				db.execSQL(this.addFavoriteQueryIndexColumn);
			}

			// Version 5 has no step of its own and goes on with the steps from 6.
			if (oldVersion == 5) {
				oldVersion = 6;
			}

			// Keeps favorites by altering and backfilling them, while the line and station tables
			// are rebuilt empty.
			if (oldVersion == 6) {
				this.upgradeToVersion7(db);
				oldVersion = 7;
			}

			// Transfer and station rows are discarded: the tables are dropped and recreated, and
			// no rows are copied.
			if (oldVersion == 7) {
				this.recreateTransferTables(db);
				this.recreateStationTables(db);
				oldVersion = 8;
			}

			if (oldVersion == 8) {
				// These are plain CREATE statements, so an existing table of either name raises an
				// error and the catch resets everything.
				db.execSQL(this.createFocusLineTable);
				db.execSQL(this.createRealdataLineTable);
				oldVersion = 9;
			}

			// Rebuilds favorite_data empty with its TYPE column, so stored favorite data is
			// dropped while the favorite rows remain.
			if (oldVersion == 9) {
				this.recreateTransferTables(db);
				db.execSQL(this.dropFavoriteDataTable);
				db.execSQL(this.createFavoriteDataTable);
				oldVersion = 10;
			}

			if (oldVersion == 10) {
				db.execSQL(this.addFavoriteDesColumn);
				db.execSQL(this.addFavoriteStationTypeColumn);
				oldVersion = 11;
			}

			// The target is the literal 11, matching the constructor, so a version that no block
			// handles, such as 2, stays unchanged and triggers a full reset; raising the
			// constructor's version needs a new step and this literal changed as well.
			if (oldVersion != 11) {
				this.resetDatabase(db);
			}
		} catch (Exception e) {
			// Any exception from a step, including one from the favorite rewrites in the version 6
			// step, drops every table and rebuilds them empty, so favorites are lost too.
			this.resetDatabase(db);
		}
	}

	/**
	 * Drops before creating because the CREATE statements lack IF NOT EXISTS; all rows of both
	 * transfer tables are discarded.
	 */
	private void recreateTransferTables(SQLiteDatabase db) {
		AppLog.debug("AbbusDatabase", "drop tranfer table");
		db.execSQL(this.dropTransferTable);
		AppLog.debug("AbbusDatabase", "drop tranfer offline table");
		db.execSQL(this.dropTransferOfflineTable);
		AppLog.debug("AbbusDatabase", "create transfer table");
		db.execSQL(this.createTransferTable);
		AppLog.debug("AbbusDatabase", "create transfer offline table");
		db.execSQL(this.createTransferOfflineTable);
	}

	private void recreateStationTables(SQLiteDatabase db) {
		AppLog.debug("AbbusDatabase", "drop station table");
		db.execSQL(this.dropStationTable);
		AppLog.debug("AbbusDatabase", "drop station table");
		db.execSQL(this.dropStationOfflineTable);
		AppLog.debug("AbbusDatabase", "create station table");
		db.execSQL(this.createStationTable);
		AppLog.debug("AbbusDatabase", "create station offline table");
		db.execSQL(this.createStationOfflineTable);
	}

	/**
	 * backfillFavoriteTypes adds and fills TYPE in favorite_data first, migrateFavoriteSubtitles
	 * then rewrites favorite titles from favorite_data, and recreateLineTables, which touches no
	 * favorite table, runs last.
	 */
	private void upgradeToVersion7(SQLiteDatabase db) {
		this.backfillFavoriteTypes(db);
		this.migrateFavoriteSubtitles(db);
		this.recreateLineTables(db);
	}

	/**
	 * Besides the two line tables, this also drops and recreates both station tables, and all four
	 * drops run before any create.
	 */
	private void recreateLineTables(SQLiteDatabase db) {
		AppLog.debug("AbbusDatabase", "drop line table");
		db.execSQL(this.dropLineTable);
		AppLog.debug("AbbusDatabase", "drop line offline table");
		db.execSQL(this.dropLineOfflineTable);
		AppLog.debug("AbbusDatabase", "drop station table");
		db.execSQL(this.dropStationTable);
		AppLog.debug("AbbusDatabase", "drop station table");
		db.execSQL(this.dropStationOfflineTable);
		AppLog.debug("AbbusDatabase", "create line table");
		db.execSQL(this.createLineTable);
		AppLog.debug("AbbusDatabase", "create line offline table");
		db.execSQL(this.createLineOfflineTable);
		AppLog.debug("AbbusDatabase", "create station table");
		db.execSQL(this.createStationTable);
		AppLog.debug("AbbusDatabase", "create station offline table");
		db.execSQL(this.createStationOfflineTable);
	}

	private void migrateFavoriteSubtitles(SQLiteDatabase db) {
		TraceLogger.debug("modifySubtitleColumInFavorites");
		Cursor favoritesCursor = db.query("favorite", null, null, null, null, null, null);
		try {
		if (favoritesCursor.getCount() > 0) {
			favoritesCursor.moveToFirst();
			while (!favoritesCursor.isAfterLast()) {
				int id = favoritesCursor.getInt(favoritesCursor
						.getColumnIndex("_id"));
				int type = favoritesCursor.getInt(favoritesCursor
						.getColumnIndex("type"));
				// "A@B" gives title A and subtitle B, and "A@B@C" keeps only A and B. "A@" splits
				// into one part, since split drops trailing empty strings, so like a string
				// without '@' it gets an empty subtitle.
				String subtitle = buildSubtitle(db, id, type);
				String[] titleAndSubtitle = subtitle
						.split("@");
				String newTitle = titleAndSubtitle[0];
				String newSubtitle = titleAndSubtitle.length > 1 ? titleAndSubtitle[1] : "";
				ContentValues values = new ContentValues();
				values.put("title", newTitle);
				values.put("subtitle", newSubtitle);
				QueryBuilder qb = new QueryBuilder();
				qb.from("favorite").where("_id=?", String.valueOf(id)).update(
						db, values);
				favoritesCursor.moveToNext();
			}
		}
		} finally {
			// Closed in finally so that a throw while building or writing a subtitle still
			// releases the cursor.
			favoritesCursor.close();
		}
	}

	// Returns "title@subtitle" taken from the first entry of the stored favorite data.
	private String buildSubtitle(SQLiteDatabase db, int id, int type) {
		// Kept when type is not 0, 1 or 2; because it has no '@', it later becomes the whole
		// title.
		String subtitle = "error type subtitle";
		// This is an empty string when the favorite has no favorite_data row, and that value still
		// goes to the parser for its type.
		String simpleResult = getFavoriteData(id, db);
		// Each type joins two values from entry 0 of its parsed list, so later entries never
		// appear in the title.
		if (type == 1) {
			LineList line = LineList.fromXml(simpleResult);
			subtitle = line.getLineName(0) + "@"
					+ line.getRouteSpan(0);
		}
		if (type == 0) {
			TransferList lines = TransferList.fromXml(simpleResult);
			subtitle = lines.getRouteTitle(0) + "@"
					+ lines.getRouteLines(0);
		}

		if (type == 2) {
			StationList lines = StationList.parseXml(simpleResult);
			subtitle = lines.getStationNameAt(0)
					+ "@" + lines.getLineNames(0);
		}

		TraceLogger.debug(subtitle);
		return subtitle;
	}

	/**
	 * Synchronized on this helper; it queries the handle passed in instead of opening one, so it
	 * works inside onUpgrade.
	 */
	public synchronized String getFavoriteData(long favoriteId,
			SQLiteDatabase sqlitedatabase) {
		String result = "";
		QueryBuilder qb = new QueryBuilder();
		Cursor cursor = qb.from("favorite_data").where("favorite_id=?",
				Long.toString(favoriteId)).query(sqlitedatabase,
				new String[] { "data" }, null);
		// Only the first matching row's data is returned; extra rows are ignored, and no row gives
		// an empty string.
		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			result = cursor.getString(0);
			cursor.close();
		} else {
			cursor.close();
		}
		return result;
	}

	private void backfillFavoriteTypes(SQLiteDatabase db) {
		// The column must exist before the loop writes TYPE; if it is already there, the ALTER
		// throws and the upgrade falls back to a reset.
		db.execSQL(this.addFavoriteDataTypeColumn);
		Cursor cursor = db.query("favorite_data", null, null, null, null,
				null, null);
		try {
		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				int favoriteId = cursor.getInt(cursor
						.getColumnIndex("favorite_id"));
				// If no favorite has this id, the cursor is empty and getInt throws, which
				// onUpgrade's catch turns into a reset.
				Cursor c = new QueryBuilder().from("favorite").where(
						"_id=?", String.valueOf(favoriteId)).query(db,
						new String[] { "type" }, null);
				c.moveToFirst();
				int type = c.getInt(0);
				c.close();

				QueryBuilder qb = new QueryBuilder();
				ContentValues values = new ContentValues();
				values.put("TYPE", type);
				qb.from("favorite_data").where("favorite_id=?",
						String.valueOf(favoriteId)).update(db, values);
				cursor.moveToNext();
			}
		}
		} finally {
			cursor.close();
		}
	}

	/**
	 * Uses IF EXISTS so that tables missing after a partial upgrade cause no error; every stored
	 * row is lost.
	 */
	private void resetDatabase(SQLiteDatabase db) {
		AppLog.debug("AbbusDatabase", "drop tranfer table");
		db.execSQL(this.dropTransferTable);
		AppLog.debug("AbbusDatabase", "drop tranfer offline table");
		db.execSQL(this.dropTransferOfflineTable);

		AppLog.debug("AbbusDatabase", "drop line table");
		db.execSQL(this.dropLineTable);
		AppLog.debug("AbbusDatabase", "drop line offline table");
		db.execSQL(this.dropLineOfflineTable);

		AppLog.debug("AbbusDatabase", "drop station table");
		db.execSQL(this.dropStationTable);
		AppLog.debug("AbbusDatabase", "drop station table");
		db.execSQL(this.dropStationOfflineTable);

		AppLog.debug("AbbusDatabase", "drop favorites table");
		db.execSQL(this.dropFavoriteTable);
		AppLog.debug("AbbusDatabase", "drop favorites data table");
		db.execSQL(this.dropFavoriteDataTable);

		AppLog.debug("AbbusDatabase", "drop statisticsDatabase table");
		db.execSQL(this.dropStatisticsTable);

		AppLog.debug("AbbusDatabase", "drop mRealBusFocusDropSQL table");
		db.execSQL(this.dropFocusLineTable);

		AppLog.debug("AbbusDatabase", "drop mRealDataLineDropSQL table");
		db.execSQL(this.dropRealdataLineTable);

		// Must come after the drops, because onCreate's CREATE statements fail on any table that
		// still exists.
		this.onCreate(db);
	}
}
