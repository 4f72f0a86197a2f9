/*
 * Plain SQLite store for outgoing items in SENDBOXTABLE, reached through one shared instance from
 * getInstance. Writes go through execSql. Reads go through queryRecords, which maps rows to
 * SendBoxModel, or through queryFirstColumn, which returns text. Values are spliced into the SQL
 * text with single quotes doubled. Every insert stamps the current SettingsStore user id, and
 * queryRecords adds a filter so callers see only that user's rows plus rows whose USERID is '-1'.
 * Errors are printed rather than thrown, and the caller gets an empty list or null.
 */
package com.lanvevo.android.cache;

import android.content.Context;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.cache.task.SendBoxModel;
import app.log.AsyncLog;
import com.google.common.base.Strings;
import app.state.SettingsStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SendBoxDbHelper extends SQLiteOpenHelper
{
    private static SendBoxDbHelper instance;
    private SQLiteDatabase database;

    /**
     * Opens once: writable if possible, otherwise readable. If both attempts fail, database stays
     * null and every method returns empty or does nothing, since nothing here reopens it.
     */
    public SendBoxDbHelper(final Context context) {
        super(context, "SendBoxV2.db", null, 1);
        try {
            this.database = this.getWritableDatabase();
        }
        catch(Exception e) {
            try {
                this.database = this.getReadableDatabase();
            }
            catch (Exception ex) {
                AsyncLog.exception(ex);
            }
        }
    }

    /**
     * Creates one instance lazily under the class lock, using the context held by ContextUtils.
     */
    public static synchronized SendBoxDbHelper getInstance() {
        if (instance == null) {
            instance = new SendBoxDbHelper(ContextUtils.getAppContext());
        }
        return SendBoxDbHelper.instance;
    }

    /**
     * Doubles each single quote so the text can sit inside a SQL string literal; O'Neil becomes
     * O''Neil. Null is returned unchanged.
     */
    private String escapeQuotes(final String text) {
        String replace = text;
        if (text != null) {
            replace = text.replace("'", "''");
        }
        return replace;
    }

    public void clearAll() {
        this.execSql("delete from SENDBOXTABLE");
    }

    public void deleteByUuid(final String uuid) {
        if (uuid == null) {
            return;
        }
        this.execSql("delete from SENDBOXTABLE where UUID='" + this.escapeQuotes(uuid) + "'");
    }

    /**
     * Rewrites sql before running it, matching the first "where" and the table name without regard
     * to case. With no "where", the user filter is inserted right after the table name, so "select
     * * from SENDBOXTABLE limit 1" becomes "select * from SENDBOXTABLE where (USERID='7' or
     * USERID='-1') limit 1". If the table name is also absent, sql runs unchanged.
     */
    public List<SendBoxModel> queryRecords(String sql) {
        final ArrayList<SendBoxModel> list = new ArrayList<SendBoxModel>();
        if (this.database == null) {
            return list;
        }
        if (sql == null) {
            return list;
        }
        // Restrict the query to the current user's rows (or rows shared by all users)
        final int index = sql.toLowerCase().indexOf("where");
        final long userId = SettingsStore.getInstance().getUserId();
        if (index == -1) {
            final String tableName = "SENDBOXTABLE".toLowerCase();
            final int tableIndex = sql.toLowerCase().indexOf(tableName);
            if (tableIndex != -1) {
                final int tableEnd = tableIndex + tableName.length();
                sql = sql.substring(0, tableEnd) + " where (USERID='" + String.valueOf(userId) + "' or USERID='-1')" + sql.substring(tableEnd);
            }
        }
        else {
            // 5 is the length of "where". For example, "... where UUID='x'" becomes "... where
            // (USERID='7' or USERID='-1') and UUID='x'". The parentheses keep the "or" from
            // combining with the caller's own conditions.
            final int whereEnd = index + 5;
            sql = sql.substring(0, whereEnd) + " (USERID='" + String.valueOf(userId) + "' or USERID='-1') and" + sql.substring(whereEnd);
        }
        try {
            final SQLiteCursor rawQuery = (SQLiteCursor)this.database.rawQuery(sql, (String[])null);
            final String[] columnNames = rawQuery.getColumnNames();
            while (rawQuery.moveToNext()) {
                final HashMap<String, String> hashMap = new HashMap<String, String>();
                for (int i = 0; i < columnNames.length; ++i) {
                    // Every column is read as text and passed to SendBoxModel.fromMap under its
                    // column name.
                    hashMap.put(columnNames[i], rawQuery.getString(rawQuery.getColumnIndex(columnNames[i])));
                }
                list.add(SendBoxModel.fromMap(hashMap));
            }
            rawQuery.close();
        }
        catch (Exception ex) {
            System.out.println("error:" + ex.getMessage());
        }
        return list;
    }

    @Override
    public synchronized void close() {
        if (this.database != null) {
            this.database.close();
        }
    }

    /**
     * Runs s as given, with no user filter unlike queryRecords, and returns column 0 of each row
     * as text.
     */
    public List<String> queryFirstColumn(final String s) {
        final List<String> list = new ArrayList<String>();
        if (this.database == null) {
            return list;
        }
        try {
            final SQLiteCursor rawQuery = (SQLiteCursor)this.database.rawQuery(s, (String[])null);
            final String[] columnNames = rawQuery.getColumnNames();
            while (rawQuery.moveToNext()) {
                int i = 0;
                while (i < columnNames.length) {
                    if (i == 0) {
                        list.add(rawQuery.getString(rawQuery.getColumnIndex(columnNames[i])));
                    }
                    ++i;
                }
            }
            rawQuery.close();
        }
        catch (Exception ex) {
            System.out.println("execQuery Error" + ex.getMessage());
        }
        return list;
    }

    /**
     * Errors are printed and swallowed, so callers cannot tell whether the statement ran.
     */
    public synchronized void execSql(final String sql) {
        if (this.database == null) {
            return;
        }
        try {
            this.database.execSQL(sql);
        }
        catch (Exception ex) {
            System.out.println("execSql Error:" + ex.getMessage());
        }
    }

    /**
     * Returns the DBID, as text, of the first row with this uuid. Returns null if no row matched
     * or the query failed. The lookup goes through queryFirstColumn, so it is not limited to the
     * current user.
     */
    public String findDbIdByUuid(String s) {
        if (s == null) {
            return null;
        }
        final List<String> list = this.queryFirstColumn("select DBID from SENDBOXTABLE where UUID='" + this.escapeQuotes(s) + "'");
        if (list != null && list.size() > 0) {
            s = list.get(0);
        }
        else {
            s = null;
        }
        return s;
    }

    public SendBoxModel findByIdAndType(final int type, final long id) {
        // ID is a TEXT column, so id is compared as a quoted string. For example, id 42 and type 3
        // give "where ID='42' and TYPE=3 limit 1", and queryRecords then inserts the user filter
        // after "where".
        final List<SendBoxModel> queryRecords = this.queryRecords("select * from SENDBOXTABLE where ID='" + String.valueOf(id) + "' and TYPE=" + type + " limit 1");
        SendBoxModel sendBoxModel = null;
        if (queryRecords != null) {
            if (queryRecords.size() > 0) {
                sendBoxModel = queryRecords.get(0);
            }
        }
        return sendBoxModel;
    }

    /**
     * Returns the first of the current user's rows with this uuid, or null if there is none.
     */
    public SendBoxModel findByUuid(final String str) {
        if (str == null) {
            return null;
        }
        final List<SendBoxModel> queryRecords = this.queryRecords("select * from SENDBOXTABLE where UUID='" + this.escapeQuotes(str) + "'");
        SendBoxModel sendBoxModel = null;
        if (queryRecords != null) {
            if (queryRecords.size() > 0) {
                sendBoxModel = queryRecords.get(0);
            }
        }
        return sendBoxModel;
    }

    @Override
    public void onCreate(final SQLiteDatabase sqLiteDatabase) {
        // DBID is an autoincrement integer key. CREATETIME is filled with local time whenever a
        // row is inserted without it.
        sqLiteDatabase.execSQL(
                "CREATE TABLE IF NOT EXISTS SENDBOXTABLE(DBID INTEGER primary key AUTOINCREMENT," +
                        "CREATETIME DATETIME DEFAULT (datetime('now','localtime'))," +
                            "ID TEXT," +
                                "USERID TEXT," +
                                    "UUID TEXT," +
                                        "NAME TEXT," +
                                            "JSON TEXT," +
                                                "ERROR TEXT," +
                                                    "TYPE INTEGER," +
                                                        "STATUS INTEGER," +
                                                            "PHOTOPATHS TEXT," +
                                                                "SERVERPATHS TEXT," +
                                                                    "PHOTOURLS TEXT)");
    }

    @Override
    public void onUpgrade(final SQLiteDatabase sqLiteDatabase, final int oldVersion, final int newVersion) {
    }

    /**
     * dbId goes into the SQL unquoted, so it must be numeric text or null. Null writes NULL and
     * SQLite assigns a new DBID. A given dbId makes "insert or replace" delete the row with that
     * key and insert a new one, which resets CREATETIME to the default. Null text arguments are
     * stored as ''. The parameters list photoUrls before serverPaths, but each value lands in its
     * own column.
     */
    public void insertOrReplace(final String dbId, final String uuid, final String name, final String json, final String error, final String id, final int type, final int status, final String photoPaths, final String photoUrls, final String serverPaths) {
        String string;
        if (dbId == null) {
            string = "NULL";
        }
        else {
            string = dbId;
        }
        this.execSql("insert or replace into SENDBOXTABLE (DBID,ID,USERID,UUID,NAME,JSON,ERROR,TYPE,STATUS,PHOTOPATHS,SERVERPATHS,PHOTOURLS) values(" + string + ",'" + this.escapeQuotes(this.nullToEmpty(id)) + "','" + this.nullToEmpty(String.valueOf(SettingsStore.getInstance().getUserId())) + "','" + this.escapeQuotes(this.nullToEmpty(uuid)) + "','" + this.escapeQuotes(this.nullToEmpty(name)) + "','" + this.escapeQuotes(this.nullToEmpty(json)) + "','" + this.escapeQuotes(this.nullToEmpty(error)) + "'," + type + "," + status + ",'" + this.escapeQuotes(this.nullToEmpty(photoPaths)) + "','" + this.escapeQuotes(this.nullToEmpty(serverPaths)) + "','" + this.escapeQuotes(this.nullToEmpty(photoUrls)) + "')");
    }

    private String nullToEmpty(final String s) {
        if (s == null) {
            return "";
        }
        return s;
    }

    /**
     * Sets STATUS and ERROR on every row with this uuid, for any user; a null error is stored as
     * ''.
     */
    public void updateStatus(final String uuid, final int status, final String error) {
        if (uuid == null) {
            return;
        }
        this.execSql("update SENDBOXTABLE set STATUS=" + status + ",ERROR='" + this.escapeQuotes(Strings.nullToEmpty(error)) + "' where UUID='" + this.escapeQuotes(uuid) + "'");
    }
}
