/*
 * Singleton over a SQLCipher-encrypted database whose file name depends on the build type. Every
 * public method first calls openDatabase, which opens the file lazily. If that open fails, queries
 * return an empty list and writes do nothing. SQL errors are logged and swallowed, never thrown to
 * the caller. The holder class builds the instance on the first getInstance call, so ContextUtils
 * must already hold the application context by then.
 */
package com.lanvevo.android.cache;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import app.config.EnvironmentConfig;
import app.config4.SessionHolder;
import app.log.AsyncLog;
import app.util2.StringDecrypter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteOpenHelper;

public class EncryptedStorageHelper extends SQLiteOpenHelper
{
    private SQLiteDatabase database;

    /**
     * Opens at most once and caches the handle. A failed open is logged and leaves the field null,
     * so the next call tries again. The key is built from the current SessionHolder value each
     * time an open is attempted.
     */
    private void openDatabase() {
        if (this.database == null) {
            try {
                this.database = this.getWritableDatabase(StringDecrypter.decrypt("YOUR_DATABASE_KEY_SALT" + SessionHolder.getInstance().getValue()));
            }
            catch (Exception ex) {
                AsyncLog.exception(ex);
                AsyncLog.error(Log.getStackTraceString(ex));
            }
        }
    }

    public static EncryptedStorageHelper getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Gives each build type its own file; any type other than DEVELOPMENT, TEST and UAT uses the
     * default name.
     */
    private static String resolveDatabaseName() {
        String s = null;
        switch (EnvironmentConfig.getInstance().getBuildType()) {
            case DEVELOPMENT: {
                s = "DEV_INTRANET_chaoxin_storage.db";
                break;
            }
            case TEST: {
                s = "INTRANET_chaoxin_storage.db";
                break;
            }
            case UAT: {
                s = "uat_chaoxin_storage.db";
                break;
            }
            default: {
                s = "chaoxin_storage.db";
                break;
            }
        }
        return s;
    }

    /**
     * Runs s with no bound arguments and returns one map per row, from column name to that
     * column's value as text. If an error occurs partway through, it is logged and the rows read
     * before it are still returned.
     */
    public List<Map<String, String>> queryRows(final String s) {
        final ArrayList<Map<String, String>> list = new ArrayList<Map<String, String>>();
        this.openDatabase();
        if (this.database == null) {
            return list;
        }
        try {
            final Cursor rawQuery = this.database.rawQuery(s, new String[0]);
            try {
            final String[] columnNames = rawQuery.getColumnNames();
            while (rawQuery.moveToNext()) {
                final HashMap<String, String> hashMap = new HashMap<String, String>();
                for (int i = 0; i < columnNames.length; ++i) {
                    // If two result columns share a name, both lookups find the same index and the
                    // map keeps a single entry.
                    hashMap.put(columnNames[i], rawQuery.getString(rawQuery.getColumnIndex(columnNames[i])));
                }
                list.add(hashMap);
            }
            }
            finally {
                // The inner finally closes the cursor even when reading a row throws, before the
                // outer catch logs the error.
                rawQuery.close();
            }
        }
        catch (Exception ex) {
            AsyncLog.debug("execSql:" + s + "\nError:" + ex.getMessage());
            AsyncLog.error(Log.getStackTraceString(ex));
        }
        return list;
    }

    /**
     * Returns column 0 of each row as text, so "select KEY from DEFAULTSTORAGETABLE" gives one
     * string per row.
     */
    public List<String> queryFirstColumn(final String s) {
        final List<String> list = new ArrayList<String>();
        this.openDatabase();
        if (this.database == null) {
            return list;
        }
        try {
            final Cursor rawQuery = this.database.rawQuery(s, new String[0]);
            try {
            final String[] columnNames = rawQuery.getColumnNames();
            while (rawQuery.moveToNext()) {
                int i = 0;
                while (i < columnNames.length) {
                    // Only index 0 is added; the loop's other passes do nothing.
                    if (i == 0) {
                        list.add(rawQuery.getString(rawQuery.getColumnIndex(columnNames[i])));
                    }
                    ++i;
                }
            }
            }
            finally {
                rawQuery.close();
            }
        }
        catch (Exception ex) {
            AsyncLog.debug("execSql:" + s + "\nError:" + ex.getMessage());
            AsyncLog.error(Log.getStackTraceString(ex));
        }
        return list;
    }

    @Override
    public synchronized void close() {
        // Clearing the field makes the next call reopen through openDatabase, with a freshly built
        // key.
        if (this.database != null) {
            this.database.close();
            this.database = null;
        }
    }

    public synchronized void execSql(final String s) {
        this.openDatabase();
        if (this.database == null) {
            return;
        }
        try {
            this.database.execSQL(s);
        }
        catch (Exception ex) {
            AsyncLog.debug("execSql:" + s + "\nError:" + ex.getMessage());
            AsyncLog.error(Log.getStackTraceString(ex));
        }
    }

    /**
     * Runs the whole list in one transaction. If any statement throws, setTransactionSuccessful is
     * skipped and endTransaction rolls every statement back, so the batch applies all or nothing.
     * A null list returns before a transaction begins.
     */
    public synchronized void execBatch(final List<String> list) {
        this.openDatabase();
        if (this.database == null) {
            return;
        }
        if (list == null) {
            return;
        }
        this.database.beginTransaction();
        try {
            final Iterator<String> iterator = list.iterator();
            while (iterator.hasNext()) {
                this.database.execSQL(iterator.next());
            }
            this.database.setTransactionSuccessful();
        }
        catch (Exception ex) {
            AsyncLog.debug("execSql:" + list + "\nError:" + ex.getMessage());
            AsyncLog.error(Log.getStackTraceString(ex));
        }
        finally {
            // endTransaction in finally runs on both paths: it commits on success and rolls back
            // after a failure.
            this.database.endTransaction();
        }
    }

    /**
     * The open helper calls this only when it creates the file. onUpgrade is empty, so raising
     * version 12 leaves existing tables as they are.
     */
    @Override
    public void onCreate(final SQLiteDatabase sqLiteDatabase) {
        sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS DEFAULTSTORAGETABLE (ID INTEGER primary key AUTOINCREMENT,KEY TEXT,VALUE TEXT);");
    }

    @Override
    public void onUpgrade(final SQLiteDatabase sqLiteDatabase, final int oldVersion, final int newVersion) {
    }

    private EncryptedStorageHelper(final Context context) {
        super(context, resolveDatabaseName(), null, 12);
        // SQLCipher's native libraries must be loaded before the first open, so this call comes
        // before openDatabase.
        SQLiteDatabase.loadLibs(ContextUtils.getAppContext());
        this.openDatabase();
    }

    /**
     * The JVM initializes this class, and so builds INSTANCE, once, on the first access from
     * getInstance. Class-initialization locking keeps concurrent callers from building two
     * instances.
     */
    public static class InstanceHolder
    {
        public static final EncryptedStorageHelper INSTANCE;

        static {
            INSTANCE = new EncryptedStorageHelper(ContextUtils.getAppContext());
        }
    }
}
