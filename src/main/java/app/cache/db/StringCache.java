/*
 * Stores strings in a single, lazily created table keyed by a long. Writes pass the value through
 * escapeString and double its single quotes before putting it into SQL. Reads give absent for a
 * missing key and otherwise return unescapeString of the stored text.
 */
package app.cache.db;

import app.db.Database;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;

import java.util.List;

public final class StringCache extends AbstractSingleValueCache {

    private final String tableName;

    /**
     * @param db Database interface
     * @param name identifies a group of cache tables in similar style
     * @param tableName specific identifier of cache
     */
    public StringCache(Database db, String name, String tableName) {
        super(db, name);
        this.tableName = tableName;
    }

    @Override
    protected List<String> getCreateStatements() {
        String name = getQualifiedTableName();
        // Run on first use by ensureInitialized. IF NOT EXISTS lets it succeed against a table
        // that already exists.
        String sql = "CREATE TABLE IF NOT EXISTS `" + name + "` (`key` INTEGER PRIMARY KEY, `value` TEXT NOT NULL DEFAULT '')";
        return ImmutableList.of(sql);
    }

    @SuppressWarnings("WeakerAccess")
    public Optional<String> getValueForKey(long key) {
        return getString("SELECT `value` FROM `" + getQualifiedTableName() + "` WHERE `key`=" + key);
    }

    @SuppressWarnings("unused")
    public void deleteKey(long key) {
        // Deleting a key that has no row changes nothing.
        executeSql("DELETE FROM `" + getQualifiedTableName() + "` WHERE `key`=" + key);
    }

    public void putValue(long key, String value) {
        // After escapeString, each single quote is doubled so the SQL literal stays closed;
        // converted text o'k is written as 'o''k'. INSERT OR REPLACE overwrites an existing key.
        String sql = "INSERT OR REPLACE INTO `" + getQualifiedTableName() + "` (`key`, `value`) VALUES (" + key + ", '" + escapeString(value).replace("'", "''") + "')";
        executeSql(sql);
    }

    @Override
    protected String getTableName() {
        return tableName;
    }

}
