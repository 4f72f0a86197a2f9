/*
 * Stores records keyed by UUID in the single table VIBRATIONTABLE through one lazily created
 * instance. save looks up any existing row for the UUID and then issues insert or replace with
 * that DBID. A known UUID therefore overwrites its row, while a new one gets an auto-incremented
 * id. Reads go through BaseDbHelper.query, which hands each row map to Record.fromMap.
 */
package com.lanvevo.android.cache.sqlite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import app.log.AsyncLog;

import com.lanvevo.android.cache.ContextUtils;
import com.lanvevo.android.cache.ParseUtils;

import java.util.List;
import java.util.Map;

public class VibrationDatabase extends BaseDbHelper<VibrationDatabase.Record> {

	private static VibrationDatabase instance;

	public static synchronized VibrationDatabase getInstance() {

		if (instance == null) {
			instance = new VibrationDatabase(ContextUtils.getAppContext());
		}

		return instance;
	}

	public VibrationDatabase(Context context) {
		super(context, "VibrationV1.db", null, 1);

		// If no writable handle can be opened it falls back to a read-only one. If both fail,
		// database stays null, so queries return empty lists and writes do nothing.
		try {
			database = getWritableDatabase();
		} catch (Exception e) {
			try {
				database = getReadableDatabase();
			} catch (Exception e1) {
				AsyncLog.exception(e1);
			}
		}
	}

	public static class Record {

		public String dbId;
		public String createTime;
		public String uuid;
		public String json;
		public int type;
		public boolean played;

		public static Record fromMap(Map<String, String> map) {
			if (map == null) {
				return null;
			}
			Record record = new Record();
			record.dbId = map.get("DBID");
			record.createTime = map.get("CREATETIME");
			record.uuid = map.get("UUID");
			record.json = map.get("JSON");
			// TYPE and ISPLAYED come back from the cursor as text and are converted here with
			// ParseUtils.
			record.type = ParseUtils.parseInt(map.get("TYPE"));
			record.played = ParseUtils.parseBoolean(map.get("ISPLAYED"));
			return record;
		}

		@Override
		public String toString() {
			return "MyModel [dbid=" + dbId + ", createTime=" + createTime + ", uuid=" + uuid + ", json=" + json
					+ ", type=" + type + ", isPlayed=" + played + "]";
		}
	}

	public String getDbIdByUuid(String uuid) {
		Record record = findByUuid(uuid);
		if (record != null) {
			return record.dbId;
		}
		return null;
	}

	@Override
	Record fromRow(Map<String, String> row) {
		return Record.fromMap(row);
	}

	public Record findByUuid(String uuid) {
		if (uuid == null) {
			return null;
		}
		// Only the first matching row is used. escapeQuotes doubles single quotes so that a UUID
		// containing one stays inside the quoted literal.
		List<Record> l = query("select * from VIBRATIONTABLE where UUID='" + escapeQuotes(uuid) + "'");
		if (l.size() > 0) {
			return l.get(0);
		}
		return null;
	}

	public synchronized void save(String uuid, String json, int type, boolean played) {
		String dbId = getDbIdByUuid(uuid);
		// With no existing row, DBID is written as NULL so AUTOINCREMENT assigns it. CREATETIME is
		// not listed, so a replaced row takes a fresh default timestamp.
		execSql("insert or replace into VIBRATIONTABLE (" + "DBID,UUID,JSON,TYPE,ISPLAYED" + ") values(" + (dbId == null ? "NULL" : dbId)
				+ ",'" + escapeQuotes(nullToEmpty(uuid)) + "','" + escapeQuotes(nullToEmpty(json)) + "'," + type + "," + (played ? 1 : 0) + ")");
	}

	public void onCreate(SQLiteDatabase db) {

		// CREATETIME defaults to the local time of the insert, and ISPLAYED defaults to false.
		String sql = "CREATE TABLE IF NOT EXISTS VIBRATIONTABLE(DBID INTEGER primary key AUTOINCREMENT,CREATETIME DATETIME DEFAULT (datetime('now','localtime')),UUID TEXT,JSON TEXT,TYPE INTEGER,ISPLAYED boolean DEFAULT false)";
		db.execSQL(sql);
	}

	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}
}
