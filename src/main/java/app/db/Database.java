package app.db;

import java.util.List;
import java.util.Map;

/**
 * The app's SQL store as the caches and migration steps use it: statements run as given, and
 * every value comes back as text (SQL NULL as null).
 */
public interface Database {

    void execute(String sql);

    /** Runs all statements in one transaction; if one fails, none of them stays. */
    void executeBatch(List<String> statements);

    /** First column of every row. */
    List<String> queryColumn(String sql);

    /** Same as queryColumn. */
    List<String> query(String sql);

    /** Every row as a map from column name to text. */
    List<Map<String, String>> queryRows(String sql);

    /** Same as queryRows. */
    List<Map<String, String>> queryMaps(String sql);

    /** First column of the first row, or null when there is no row. */
    String queryValue(String sql);
}
