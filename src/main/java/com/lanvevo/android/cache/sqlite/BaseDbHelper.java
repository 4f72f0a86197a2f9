/*
 * Maps raw SQL results onto typed objects through one database handle that a subclass opens and
 * stores in the database field. query copies each cursor row into a column-name-to-string map and
 * passes it to fromRow. execSql runs statements that return no rows. Both skip their work when no
 * handle is set, and both print errors instead of throwing them.
 */
package com.lanvevo.android.cache.sqlite;

import android.content.Context;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class BaseDbHelper<T> extends SQLiteOpenHelper {

	/**
	 * Stays null until a subclass assigns it, and query and execSql check it before use.
	 */
	SQLiteDatabase database;

	public BaseDbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	@Override
	public void close() {
		synchronized (this) {
			if (database != null) {
				database.close();
			}
		}
	}

	public List<T> query(String sql) {

		List<T> result = new ArrayList<T>();

		// Gives back an empty list, not null, when there is no handle or no SQL, and also when the
		// query fails part-way.
		if (database == null || sql == null) {
			return result;
		}

		SQLiteCursor cursor = null;
		try {
			cursor = (SQLiteCursor) database.rawQuery(sql, null);

			String[] columns = cursor.getColumnNames();

			while (cursor.moveToNext()) {
				Map<String, String> row = new HashMap<String, String>();
				for (String column : columns) {
					// Every column is read as a string, so a numeric column reaches fromRow as
					// text, for example TYPE 2 arrives as "2".
					row.put(column, cursor.getString(cursor.getColumnIndex(column)));
				}
				result.add(fromRow(row));
			}

			cursor.close();

		} catch (Exception e) {

			System.out.println("error:" + e.getMessage());
			if (cursor != null) {
				cursor.close();
			}
		}

		return result;
	}

	String nullToEmpty(String value) {
		return value == null ? "" : value;
	}

	protected String escapeQuotes(String value) {
		// replace "'" with "''"
		return value != null ? value.replace("'", "''") : value;
	}

	synchronized public void execSql(String sql) {

		if (database == null)
			return;

		try {

			database.execSQL(sql);

		} catch (Exception e) {
			System.out.println("execSql Error:" + e.getMessage());
		}
	}

	/**
	 * Called once per cursor row, in cursor order, and its result is appended to the list even
	 * when it is null.
	 */
	abstract T fromRow(Map<String, String> row);
}
