/*
 * Maps long keys to long values per group in INTEGER columns with a default of -1. Keys and values
 * are both read back through parseLong, so malformed text is logged and becomes -1.
 */
package app.cache.db;

import app.db.Database;

@SuppressWarnings("unused")
public final class LongMapCache extends AbstractTableCache<Long, Long> {

    public LongMapCache(Database db, String name, String tableName) {
        super(db, name, tableName);
    }

    @Override
    protected String keyToString(Long key) {
        return Long.toString(key);
    }

    @Override
    protected Long stringToKey(String s) {
        return parseLong(s);
    }

    @Override
    protected String valueToString(Long value) {
        return Long.toString(value);
    }

    @Override
    protected Long stringToValue(String s) {
        return parseLong(s);
    }

    @Override
    protected String getDefaultValue() {
        return "-1";
    }

    @Override
    protected String getKeySqlType() {
        return "INTEGER";
    }

    @Override
    protected String getValueSqlType() {
        return "INTEGER";
    }

}
