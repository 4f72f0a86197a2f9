package app.db;

import java.util.List;
import java.util.Map;

/**
 * The app's SQL store as the caches and DAOs use it: statements, and results read as text.
 */
public interface Database {
    void execute(String sql);

    /**
     * All statements or none.
     */
    void executeBatch(List<String> statements);

    /**
     * The first column of every row.
     */
    List<String> queryColumn(String sql);

    /**
     * Every row as column name to value (null for SQL NULL).
     */
    List<Map<String, String>> queryRows(String sql);

    /**
     * The first column of the first row, or null without a row.
     */
    String queryValue(String sql);
}
