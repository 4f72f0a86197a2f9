/*
 * A content provider that holds no data: queries, inserts, updates and deletes all do nothing and
 * report null or zero. CONTENT_URI is the address LoveSyncService sends change notices to on every
 * sync.
 */
package com.melnorix.talkmessage.service.keeplive;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

public class LoveAccountProvider extends ContentProvider {
    public static final Uri CONTENT_URI = Uri.parse("content://com.melnorix.talkmessage.liao.provider/data");

    @Override
    public boolean onCreate() {
        // Returning true tells the system that the provider loaded.
        return true;
    }

    @Override
    public String getType(Uri uri) {
        // Returns an empty string, not null, for any URI.
        return new String();
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
