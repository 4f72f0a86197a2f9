/*
 * Fixes the table name every subclass reports; getTableName is final.
 */
package app.chat.store;

import app.cache.base3.BaseDatabaseAccess;

public abstract class BaseTable extends BaseDatabaseAccess {
    @Override
    protected final String getTableName() {
        return "melnorix";
    }
}
