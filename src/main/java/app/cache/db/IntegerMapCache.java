/*
 * Maps long keys to int values in one table per group. Both columns are INTEGER and the column
 * default is -1, the same value an unparsable stored value reads back as.
 */
package app.cache.db;

import app.db.Database;
import app.log.AsyncLog;

@SuppressWarnings("unused")
public final class IntegerMapCache extends AbstractTableCache<Long, Integer> {

    public IntegerMapCache(Database db, String name, String tableName) {
        super(db, name, tableName);
    }

    private int parseValue(String s) {
        return parseIntOrDefault(s, -1);
    }

    private int parseIntOrDefault(String value, int defaultValue) {
        // Catching Exception also covers null. Failures are logged.
        try {
            return Integer.parseInt(value);
        } catch (Exception e) {
            AsyncLog.exception(e);
            return defaultValue;
        }
    }

    @Override
    protected String keyToString(Long aLong) {
        return Long.toString(aLong);
    }

    @Override
    protected Long stringToKey(String s) {
        // Uses the inherited parseLong, so a malformed key becomes -1 instead of throwing.
        return parseLong(s);
    }

    @Override
    protected String valueToString(Integer integer) {
        return Integer.toString(integer);
    }

    @Override
    protected Integer stringToValue(String s) {
        return parseValue(s);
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
