/*
 * Puts a fixed, lazily created table on AbstractLazyCache. Its schema is the subclass's CREATE
 * statements run as one batch, and getString and executeSql both trigger that setup first.
 */
package app.cache.db;

import app.db.Database;

import com.google.common.base.Optional;

import java.util.List;

public abstract class AbstractSingleValueCache extends AbstractLazyCache {

    AbstractSingleValueCache(Database db, String name) {
        super(db, name);
    }

    protected abstract List<String> getCreateStatements();

    final Optional<String> getString(String sql) {
        ensureInitialized();
        String str = readValue(sql);
        // No row comes back as null and becomes absent; any other text goes through
        // unescapeString.
        if (str == null) {
            return Optional.absent();
        } else {
            return Optional.of(unescapeString(str));
        }
    }

    @Override
    protected void initializeSchema() {
        runSqlBatch(getCreateStatements());
    }

    void executeSql(String sql) {
        ensureInitialized();
        runSql(sql);
    }
}
