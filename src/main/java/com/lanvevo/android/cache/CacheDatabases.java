package com.lanvevo.android.cache;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.db.Database;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The app's main SQL store, storage.db. Its caches create their own tables, so the helper itself
 * defines none.
 */
public final class CacheDatabases {
    private static final String NAME = "storage.db";
    private static SqliteDatabase instance;

    public static synchronized Database getDatabase() {
        if (instance == null) {
            instance = new SqliteDatabase(ContextUtils.getAppContext());
        }
        return instance;
    }

    private static final class SqliteDatabase extends SQLiteOpenHelper implements Database {
        SqliteDatabase(Context context) {
            super(context, NAME, null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }

        @Override
        public void execute(String sql) {
            getWritableDatabase().execSQL(sql);
        }

        @Override
        public void executeBatch(List<String> statements) {
            SQLiteDatabase db = getWritableDatabase();
            db.beginTransaction();
            try {
                for (String sql : statements) {
                    db.execSQL(sql);
                }
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        }

        @Override
        public List<String> queryColumn(String sql) {
            List<String> values = new ArrayList<>();
            try (Cursor cursor = getReadableDatabase().rawQuery(sql, null)) {
                while (cursor.moveToNext()) {
                    values.add(cursor.getString(0));
                }
            }
            return values;
        }

        @Override
        public List<Map<String, String>> queryRows(String sql) {
            List<Map<String, String>> rows = new ArrayList<>();
            try (Cursor cursor = getReadableDatabase().rawQuery(sql, null)) {
                String[] columns = cursor.getColumnNames();
                while (cursor.moveToNext()) {
                    Map<String, String> row = new HashMap<>();
                    for (int i = 0; i < columns.length; i++) {
                        row.put(columns[i], cursor.getString(i));
                    }
                    rows.add(row);
                }
            }
            return rows;
        }

        @Override
        public String queryValue(String sql) {
            try (Cursor cursor = getReadableDatabase().rawQuery(sql, null)) {
                return cursor.moveToFirst() ? cursor.getString(0) : null;
            }
        }
    }
}
