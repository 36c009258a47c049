package com.draronia.abbus.ui;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds a query, update or delete on one table from conditions such as "city=?", joined with AND,
 * each with the value that fills its "?".
 */
public class QueryBuilder {
	private String table;
	private final StringBuilder selection = new StringBuilder();
	private final List<String> args = new ArrayList<String>();

	public QueryBuilder from(String table) {
		this.table = table;
		return this;
	}

	public QueryBuilder where(String condition, String arg) {
		if (selection.length() > 0) {
			selection.append(" AND ");
		}
		selection.append('(').append(condition).append(')');
		args.add(arg);
		return this;
	}

	public Cursor query(SQLiteDatabase db, String[] columns, String orderBy) {
		return query(db, columns, orderBy, null);
	}

	/**
	 * A projection of one empty name, as row counts use, selects every column.
	 */
	public Cursor query(SQLiteDatabase db, String[] columns, String orderBy, String limit) {
		if (columns != null && columns.length == 1 && columns[0].length() == 0) {
			columns = null;
		}
		return db.query(table, columns, selection(), selectionArgs(), null, null, orderBy, limit);
	}

	/**
	 * Returns the number of rows changed.
	 */
	public int update(SQLiteDatabase db, ContentValues values) {
		return db.update(table, values, selection(), selectionArgs());
	}

	/**
	 * Returns the number of rows deleted; with no condition every row goes.
	 */
	public int delete(SQLiteDatabase db) {
		return db.delete(table, selection(), selectionArgs());
	}

	private String selection() {
		return selection.length() == 0 ? null : selection.toString();
	}

	private String[] selectionArgs() {
		return args.toArray(new String[args.size()]);
	}
}
