package app.signal.identity;

import android.content.Context;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * Made before the signal stores open their database: loads the database's native libraries.
 */
public final class ContextHelper {

    public ContextHelper(Context ctx) {
        SQLiteDatabase.loadLibs(ctx);
    }
}
