/*
 * Stores one text value per text key for each account. Values are written through escapeString and
 * read back through unescapeString, while keys are only quote-escaped. Lookups must therefore pass
 * the key exactly as it was written.
 */
package app.cache.db;

import app.db.Database;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;

public final class StringMapTable extends AbstractSqlCache {
    private final String tableName;

    public StringMapTable(Database db, String cacheName, String tableName) {
        super(db, cacheName);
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
                        "` (`key` TEXT PRIMARY KEY, `value` TEXT NOT NULL DEFAULT '')"
        );
    }

    public Optional<String> getValue(long accountId, String key) {
        String sql = "SELECT `value` FROM `" + getTableNameFor(accountId) + "` WHERE `key`=" + quote(key);
        String value = querySingle(accountId, sql);
        // A null result is reported as absent. Any non-null result, including an empty string, is
        // unescaped and returned.
        if (value == null) {
            return Optional.absent();
        }
        return Optional.of(unescapeString(value));
    }

    public void putValue(long accountId, String key, String value) {
        String rawValue = escapeString(value);
        String sql = "INSERT OR REPLACE INTO `" + getTableNameFor(accountId) +
                "` (`key`, `value`) VALUES (" + quote(key) + ", '" + rawValue + "')";
        executeSql(accountId, sql);
    }

    private static String quote(String value) {
        return "'" + String.valueOf(value).replace("'", "''") + "'";
    }
}
