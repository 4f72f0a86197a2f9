/*
 * Caches tag rows in a SQLite-style table named by getTableNameFor(cid). saveTags writes a
 * collection of TokenInfo objects as one multi-row INSERT OR REPLACE, and loadTags reads the four
 * columns back and passes the rows to ConvoTagParser. Values are spliced into the SQL text, so
 * every string field goes through quote.
 */
package app.cache.dao3;

import app.db.Database;
import app.cache.db.AbstractSqlCache;

import com.google.common.base.Joiner;
import com.google.common.collect.FluentIterable;
import com.google.common.collect.ImmutableList;

import app.model4.TokenInfo;
import app.parse.ConvoTagParser;

import java.util.Collection;

public final class TagDao extends AbstractSqlCache {

    public TagDao(Database db, String alias) {
        super(db, alias);
    }

    private String buildInsertSql(long cid, Collection<TokenInfo> tags) {
        // Each TokenInfo becomes one parenthesized tuple, and the tuples are joined with commas,
        // so two tags yield VALUES (a),(b).
        String[] values = FluentIterable.from(tags).transform(tag -> formatTagValues(tag))
                .toArray(String.class);

        // OR REPLACE makes a tuple whose tag_id already exists overwrite that row instead of
        // failing on the primary key.
        return "INSERT OR REPLACE INTO `"
                + getTableNameFor(cid) + "` "
                + "(`tag_id`, "
                + "`tag_color`, "
                + "`tag_title`, "
                + "`tag_reverse`) "
                + "VALUES "
                + Joiner.on(",").join(values);
    }

    private String formatTagValues(TokenInfo tag) {
        StringBuilder s = new StringBuilder("(");

        // Fields are written by position: getExpiresIn goes unquoted into tag_id, and the token,
        // scope and retry delay fill tag_color, tag_title and tag_reverse.
        s.append(tag.getExpiresIn());
        s.append(", ");

        s.append(quote(tag.getToken()));
        s.append(", ");

        s.append(quote(tag.getScope()));
        s.append(", ");

        s.append(quote(tag.getRetryDelay()));

        s.append(")");
        return s.toString();
    }

    // Wraps a value in single quotes, doubling any quote inside it so the SQL literal stays intact.
    private static String quote(Object value) {
        // A null value passes through String.valueOf and is stored as the text 'null'.
        return "'" + String.valueOf(value).replace("'", "''") + "'";
    }

    @Override
    protected String getTableName() {
        return "user_tag_list";
    }

    @Override
    protected ImmutableList<String> getCreateTableSql(long cid) {
        return ImmutableList.of("CREATE TABLE IF NOT EXISTS `"
                + getTableNameFor(cid)
                + "` (`tag_id` INTEGER PRIMARY KEY, "
                + "`tag_color` TEXT NOT NULL DEFAULT '', "
                + "`tag_title` TEXT NOT NULL DEFAULT '', "
                + "`tag_reverse` INTEGER NOT NULL DEFAULT 0"
                + ")");
    }

    public ImmutableList<TokenInfo> loadTags(long cid) {
        String sql = "SELECT "
                + "`tag_id`, "
                + "`tag_color`, "
                + "`tag_title`, "
                + "`tag_reverse` "
                + "FROM `" + getTableNameFor(cid) + "` ";

        return ConvoTagParser.parseAll(queryRows(cid, sql));
    }

    public void saveTags(long cid, Collection<TokenInfo> tags) {
        // An empty collection would leave nothing after VALUES, which is not valid SQL, so nothing
        // is executed.
        if (tags.isEmpty()) {
            return;
        }
        executeSql(cid, buildInsertSql(cid, tags));
    }
}
