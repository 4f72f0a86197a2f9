/*
 * Wraps one SQLite table, CacheTABLE, behind a process-wide instance created with the application
 * context, where each row holds a PATH, a JSON payload, a reference and a last-update time under
 * an autoincrement DBID. Lookups and deletes select rows by PATH, with the path escaped through
 * DatabaseUtils.sqlEscapeString. Rows are turned into column-to-string maps and converted by
 * CacheModel.fromMap. Every method checks whether the database opened and returns empty results or
 * does nothing if it did not. Errors from SQL are printed and swallowed rather than thrown.
 */
package com.lanvevo.android.cache;

import android.content.Context;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.cache.model2.CacheModel;
import app.log.AsyncLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CacheRecordStore extends SQLiteOpenHelper
{

	private SQLiteDatabase database;
	private static CacheRecordStore instance;

	/**
	 * Each row becomes a map from column name to string value; if an exception occurs, the rows
	 * read so far are returned.
	 */
	private List<CacheModel> queryEntries(final String sql)
	{
		List<CacheModel> list = new ArrayList<CacheModel>();
		if (database != null && sql != null)
		{
			try
			{
				SQLiteCursor cursor = (SQLiteCursor) database.rawQuery(sql, null);
				String[] colunms = cursor.getColumnNames();
				while (cursor.moveToNext())
				{
					Map<String, String> record = new HashMap<String, String>();
					for (String col : colunms)
					{
						int idx = cursor.getColumnIndex(col);
						record.put(col, cursor.getString(idx));
					}
					list.add(CacheModel.fromMap(record));
				}
				cursor.close();
			} catch (Exception e)
			{
				System.out.println("error:" + e.getMessage());
			}
		}
		return list;
	}


	/**
	 * Falls back to a read-only database if opening for writing fails; if both fail, database
	 * stays null.
	 */
	public CacheRecordStore(Context context)
	{
		super(context, "Cache.db", null, 1);
		try
		{
			database = getWritableDatabase();
		} catch (Exception e)
		{
			try
			{
				database = getReadableDatabase();
			} catch (Exception e2)
			{
				AsyncLog.exception(e2);
			}
		}
	}

	public static synchronized CacheRecordStore getInstance()
	{

		if (instance == null)
		{
			instance = new CacheRecordStore(ContextUtils.getAppContext());
		}

		return instance;
	}

	public void deleteByPath(String path)
	{
		if (path == null)
		{
			return;
		}
		execSql("delete from CacheTABLE where PATH=" + DatabaseUtils.sqlEscapeString(path));
	}

	public synchronized void close()
	{
		if (database != null)
		{
			database.close();
		}
	}

	/**
	 * Returns only the first column's value from each row, or an empty list when there are no
	 * columns or the query fails.
	 */
	public List<String> queryFirstColumn(String sql)
	{
		List<String> list = new ArrayList<String>();
		if (database == null)
		{
			return list;
		}

		try
		{
			SQLiteCursor cursor = (SQLiteCursor) database.rawQuery(sql, null);
			String[] colunms = cursor.getColumnNames();
			while (cursor.moveToNext())
			{
				if (colunms.length > 0)
				{
					int idx = cursor.getColumnIndex(colunms[0]);
					list.add(cursor.getString(idx));
				}
			}
			cursor.close();
		} catch (Exception ex)
		{
			System.out.println("execQuery Error" + ex.getMessage());
		}
		return list;
	}

	public synchronized void execSql(String sql)
	{
		if (database == null)
		{
			return;
		}
		try
		{
			database.execSQL(sql);
		} catch (Exception ex)
		{
			System.out.println("execSql Error:" + ex.getMessage());
		}
	}

	public Map<String, CacheModel> getAllEntries()
	{
		return queryEntryMap("select * from CacheTABLE");
	}

	public String getDbId(String path)
	{
		if (path == null)
		{
			return null;
		}
		// PATH has no unique constraint, so this returns the DBID of the first matching row.
		List<String> dbid = queryFirstColumn("select DBID from CacheTABLE where PATH=" + DatabaseUtils.sqlEscapeString(path));
		if (dbid != null && dbid.size() > 0)
		{
			return dbid.get(0);
		}
		return null;
	}

	public CacheModel getEntryByPath(String path)
	{
		if (path == null)
		{
			return null;
		}
		List<CacheModel> entries = queryEntries("select * from CacheTABLE where PATH=" + DatabaseUtils.sqlEscapeString(path));
		if (entries != null && entries.size() > 0)
		{
			return entries.get(0);
		}
		return null;
	}

	/**
	 * A null dbid inserts NULL into the autoincrement key, so SQLite assigns a new DBID;
	 * replacement happens only when an existing DBID is given. A lastUpdateTime of 0 becomes the
	 * current time, so saveEntry(null, 0, "a", "{}", null) adds a new row stamped now with
	 * reference "".
	 */
	public void saveEntry(String dbid, long lastUpdateTime, String path, String json, String reference)
	{
		String sql = "insert or replace into CacheTABLE (DBID,LASTUPDATETIME,PATH,REFERENCE,JSON) values(" + (dbid == null ? "NULL" : dbid) + "," + (lastUpdateTime == 0 ? System
				.currentTimeMillis() : lastUpdateTime) + "," + DatabaseUtils.sqlEscapeString(nullToEmpty(path)) + "," + DatabaseUtils.sqlEscapeString(nullToEmpty(reference)) + "," + DatabaseUtils.sqlEscapeString(nullToEmpty(json)) + ")";
		execSql(sql);
	}


	public void onCreate(SQLiteDatabase database)
	{
		// Version 1 schema; the key is DBID, not PATH, so several rows may share one PATH.
		database.execSQL("CREATE TABLE IF NOT EXISTS CacheTABLE(DBID INTEGER primary key AUTOINCREMENT,LASTUPDATETIME INTEGER,PATH TEXT,REFERENCE TEXT,JSON TEXT)");
	}

	public void onUpgrade(SQLiteDatabase database, int arg1, int arg2)
	{
	}

	/**
	 * Skipped when the key is null or the timestamp is 0; every row with that PATH gets the new
	 * time.
	 */
	public void updateLastUpdateTime(String cacheKey, long timestamp)
	{
		if (cacheKey != null && timestamp != 0)
		{
			execSql("update CacheTABLE set LASTUPDATETIME=" + timestamp + " where PATH=" + DatabaseUtils.sqlEscapeString(cacheKey));
		}
	}

	private String nullToEmpty(String str)
	{
		return str == null ? "" : str;
	}

	/**
	 * Keys entries by path, so when several rows share a path the last one read wins, and entries
	 * without a path are left out.
	 */
	private Map<String, CacheModel> queryEntryMap(String sql)
	{
		Map<String, CacheModel> map = new HashMap<String, CacheModel>();

		if (database != null && sql != null)
		{
			try
			{
				SQLiteCursor cursor = (SQLiteCursor) database.rawQuery(sql, null);
				String[] colunms = cursor.getColumnNames();
				while (cursor.moveToNext())
				{
					Map<String, String> record = new HashMap<String, String>();
					for (String col : colunms)
					{
						int idx = cursor.getColumnIndex(col);
						record.put(col, cursor.getString(idx));
					}
					CacheModel entry = CacheModel.fromMap(record);
					if (entry != null && entry.getPath() != null)
					{
						map.put(entry.getPath(), entry);
					}
				}
				cursor.close();
			} catch (Exception e)
			{
				System.out.println("error:" + e.getMessage());
			}
		}
		return map;
	}


}
