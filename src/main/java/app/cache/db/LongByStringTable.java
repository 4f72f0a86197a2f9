/*
 * Declares a per-account table that maps unique text keys to integer values defaulting to -1. It
 * defines only the table name and that create statement.
 */
package app.cache.db;

import app.db.Database;

import com.google.common.collect.ImmutableList;

public final class LongByStringTable extends AbstractSqlCache {
    private final String tableName;

    public LongByStringTable(Database database, String cacheName, String tableName) {
        super(database, cacheName);
        this.tableName = tableName;
    }

    @Override
    protected String getTableName() {
        return tableName;
    }

    @Override
    protected ImmutableList<String> getCreateTableSql(long accountId) {
        return ImmutableList.of(
                "CREATE TABLE IF NOT EXISTS `" + getTableNameFor(accountId) +
                        "` (`key` TEXT PRIMARY KEY, `value` INTEGER NOT NULL DEFAULT -1)"
        );
    }
}
