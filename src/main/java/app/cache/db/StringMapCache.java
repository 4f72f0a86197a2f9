/*
 * Maps long keys to string values per group, stored as TEXT with an empty-string default.
 */
package app.cache.db;

import app.db.Database;

@SuppressWarnings("unused")
public final class StringMapCache extends AbstractTableCache<Long, String> {

    public StringMapCache(Database db, String name, String tableName) {
        super(db, name, tableName);
    }

    @Override
    protected String keyToString(Long aLong) {
        return Long.toString(aLong);
    }

    @Override
    protected Long stringToKey(String s) {
        // Unlike the other map caches, a malformed key throws NumberFormatException instead of
        // becoming -1.
        return Long.parseLong(s);
    }

    @Override
    protected String valueToString(String s) {
        // Converts with escapeString, doubles single quotes and wraps the result in quotes, so
        // converted text o'k becomes 'o''k'. stringToValue gets the stored text without this
        // quoting and only applies unescapeString.
        return "'".concat(escapeString(s).replace("'", "''")).concat("'");
    }

    @Override
    protected String stringToValue(String s) {
        return unescapeString(s);
    }

    @Override
    protected String getDefaultValue() {
        return "''";
    }

    @Override
    protected String getKeySqlType() {
        return "INTEGER";
    }

    @Override
    protected String getValueSqlType() {
        return "TEXT";
    }

}
