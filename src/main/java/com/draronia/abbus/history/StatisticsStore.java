/*
 * Inserts user-behaviour statistic rows into the statisticsDatabase table, stamping each row's
 * addtime with the current local time as "yyyy-MM-dd HH:mm:ss". open() must run before
 * insertStatistic or close, because it creates the helper and the writable handle they use. All
 * three methods lock on one static object taken from the application's bus data manager.
 */
package com.draronia.abbus.history;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.draronia.abbus.bus.AbbusApplication;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 用户行为统计数据接口包装类
 */
public class StatisticsStore extends DatabaseStub {

	public static final String DEFAULT_TABLE = null;

	private Context context;

	private DatabaseHelper helper;

	private SQLiteDatabase database;
	
	/**
	 * SimpleDateFormat is not thread-safe; here it is only used while the lock is held.
	 */
	private static final SimpleDateFormat timeFormat = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss");
	
	private static Object lock = AbbusApplication.getInstance().getBusDataManager();

	public StatisticsStore(Context context) {
		this.context = context;
	}

	public void open() {
		synchronized (lock) {
			helper = new DatabaseHelper(context);
			database = helper.getWritableDatabase();
		}
	}

	public void close() {
		synchronized (lock) {
			database.close();
		}
	}

	public boolean insertStatistic(ContentValues values) {
		boolean success = false;

		synchronized (lock) {
			final long timeInMillis = System.currentTimeMillis();
			values.put("addtime", timeFormat
					.format(new Date(timeInMillis)));
			long id = database.insert(
					"statisticsDatabase",
					null,
					values);

			// SQLiteDatabase.insert returns -1 on failure, so success means a positive row id.
			if (id > 0) {
				success = true;
			}
		}

		return success;
	}
}
