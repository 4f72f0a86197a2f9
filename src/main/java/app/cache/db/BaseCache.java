/*
 * Holds a cache's name and its Database handle, and wraps the database calls the cache classes
 * use. These cover running single or batched SQL and reading one value, a column, or rows as maps.
 * It also parses numbers with -1 fallbacks and converts stored text. The handle is private, so
 * subclasses build SQL strings and go through these helpers.
 */
package app.cache.db;

import app.db.Database;
import app.log.AsyncLog;
import app.text.convert.TextConverter;
import app.util.collect.PropertyParser;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

public abstract class BaseCache {

    /**
     * The prefix of every table name the subclasses build.
     */
    private final String cacheName;
    private final Database database;

    BaseCache(Database db, String name) {
        this.database = db;
        this.cacheName = name;
    }

    private Database getDatabase() {
        return database;
    }

    private int getIntFieldOrDefault(Map<String, String> row, String key, @SuppressWarnings("SameParameterValue") int defaultValue) {
        return PropertyParser.getInt(row, key, defaultValue);
    }

    protected final void runSql(String sql) {
        getDatabase().execute(sql);
    }

    protected final void runSqlBatch(List<String> sqlStatements) {
        getDatabase().executeBatch(sqlStatements);
    }

    protected final int readIntValue(String sql) {
        String value = readValue(sql);
        // Gives -1 both when there is no row and when the text is not an integer; the second case
        // is logged. A stored -1 therefore looks the same as a missing value.
        int result = -1;
        if (value != null) {
            try {
                result = Integer.parseInt(value);
            } catch (NumberFormatException e) {
                AsyncLog.exception(e);
            }
        }
        return result;
    }

    final List<String> queryStringList(String sql) {
        return getDatabase().queryColumn(sql);
    }

    protected final long readLongValue(String sql) {
        String value = readValue(sql);
        // Same rules as readIntValue, for longs.
        long result = -1;
        if (value != null) {
            try {
                result = Long.parseLong(value);
            } catch (NumberFormatException e) {
                AsyncLog.exception(e);
            }
        }
        return result;
    }

    protected final List<Map<String, String>> queryRowMaps(String sql) {
        return getDatabase().queryRows(sql);
    }

    protected final int getIntField(Map<String, String> row, String fieldName) {
        // Passes -1 as PropertyParser's default.
        return getIntFieldOrDefault(row, fieldName, -1);
    }

    protected final long getLongField(Map<String, String> row, String fieldName) {
        return PropertyParser.getLong(row, fieldName, -1L);
    }

    public final String getName() {
        return cacheName;
    }

    protected final String readValue(String sql) {
        return getDatabase().queryValue(sql);
    }

    protected final String unescapeString(String input) {
        // Used on text read back. It pairs with escapeString, which converts text with
        // TextConverter.toLower before it is stored.
        return TextConverter.toUpper(input);
    }

    protected final String escapeString(String input) {
        return TextConverter.toLower(input);
    }

    protected final List<String> escapeAll(Collection<String> channelNames) {
        // Returns a new list in the input's iteration order.
        List<String> escaped = new ArrayList<>();
        for (String name : channelNames) {
            escaped.add(escapeString(name));
        }
        return escaped;
    }
}
