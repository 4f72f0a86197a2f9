/*
 * Stores text in SQLite FTS4 virtual tables, one per user and bucket id, addressed by rowid, and
 * finds the rowids whose content matches a phrase. Writes go through insertContent, insertEntry or
 * the batch insertAll. insertAll groups pairs by bucket and issues one multi-row INSERT OR REPLACE
 * per bucket via executeBatchForKeys. Reads and searches return rowids in a HashSet, so the DESC
 * ordering in their SQL is not kept. moveRowId combines readContent, deleteByRowId and
 * insertContentRaw to re-key a single entry.
 */
package app.cache.dao;

import app.cache.db.AbstractTypedCache;
import app.cache.model3.LongStringPair;
import app.db.Database;
import app.helper.TextFormatter;

import com.google.common.base.Joiner;
import com.google.common.base.Optional;
import com.google.common.base.Strings;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Multimap;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class FtsContentDao extends AbstractTypedCache {
	private final String mTableName;

	public FtsContentDao(final Database db, final String name, final String tableName) {
		super(db, name);
		this.mTableName = tableName;
	}

	/**
	 * Yields an Optional; moveRowId does nothing when it is absent.
	 */
	private Optional<String> readContent(final long userId, final long bucketId, final long rowId) {
		return readStringForKey(userId, bucketId,
				"SELECT `content` FROM `" + getTableNameForKey(userId, bucketId) + "` WHERE " + "`rowid`=" + rowId);
	}

	private String buildInsertSql(final long userId, final long bucketId, final Collection<LongStringPair> pairs) {
		final List<String> values = new ArrayList<>();
		for (final LongStringPair pair : pairs) {
			// Each pair becomes one "(rowid, 'text')" tuple, with the value passed through
			// TextFormatter.format before it is quoted.
			values.add("(" + pair.getKey() + ", '" + TextFormatter.format(pair.getValue()) + "')");
		}
		return "INSERT OR REPLACE INTO `" + getTableNameForKey(userId, bucketId) +
				"` (`rowid`, `content`) VALUES " +
				Joiner.on(',').join(values);
	}

	/**
	 * asMap groups the multimap's values by bucket, so pairs spread over buckets 1 and 2 yield
	 * exactly two statements, each listing every pair of its bucket.
	 */
	private List<String> buildInsertSqls(final long userId, final Multimap<Long, LongStringPair> bucketToPairsMap) {
		final List<String> sqls = new ArrayList<>();
		for (final Map.Entry<Long, Collection<LongStringPair>> entry : bucketToPairsMap.asMap().entrySet()) {
			sqls.add(buildInsertSql(userId, entry.getKey(), entry.getValue()));
		}
		return sqls;
	}

	@Override
	protected ImmutableList<String> getCreateStatementsForKey(final long userId, final long bucketId) {
		// FTS4 tables carry an implicit rowid, which every other method uses as the key; only the
		// content column is searchable with MATCH.
		return ImmutableList
				.of("CREATE VIRTUAL TABLE IF NOT EXISTS `" + getTableNameForKey(userId, bucketId) +
						"` USING FTS4(`content`)");
	}

	@Override
	protected String getTableName() {
		return mTableName;
	}

	public void deleteUpToRowId(final long userId, final long bucketId, final long upToRowId) {
		// Removes every row with rowid at or below the bound: with 100, rows 57 and 100 go while
		// 101 stays.
		executeForKey(userId, bucketId,
				"DELETE FROM `" + getTableNameForKey(userId, bucketId) + "` WHERE `rowid`" + "<=" + upToRowId);
	}

	public void deleteByRowId(final long userId, final long bucketId, final long upToRowId) {
		executeForKey(userId, bucketId,
				"DELETE FROM `" + getTableNameForKey(userId, bucketId) + "` WHERE `rowid`=" + upToRowId);
	}

	/**
	 * The ids are joined with commas, so {3, 7} produces WHERE rowid IN (3,7).
	 */
	public void deleteByRowIds(final long userId, final long bucketId, final Set<Long> upToRowIds) {
		executeForKey(userId, bucketId, "DELETE FROM `" + getTableNameForKey(userId, bucketId) + "` WHERE `rowid` IN "
				+ "(" + Joiner.on(',').join(upToRowIds) + ")");
	}

	public Set<Long> queryAllRowIds(final long userId, final long bucketId) {
		final String tableNameForUser = getTableNameForKey(userId, bucketId);
		final String querySql = "SELECT `rowid` FROM `" + tableNameForUser + "` "
				+ "ORDER BY `rowid` DESC";
		final Set<Long> rowIds = new HashSet<>();
		// Rowids come back as strings and are parsed to longs.
		for (final String idString : queryStringListForKey(userId, bucketId, querySql)) {
			rowIds.add(Long.parseLong(idString));
		}
		return rowIds;
	}

	public Set<Long> searchRowIds(final long userId, final long bucketId, final String query) {
		final String tableNameForUser = getTableNameForKey(userId, bucketId);
		// A null or empty query skips MATCH and returns every rowid in the bucket.
		if (Strings.isNullOrEmpty(query)) {
			return queryAllRowIds(userId, bucketId);
		} else {
			// The formatted query is wrapped in double quotes inside the MATCH literal, so FTS
			// treats it as one phrase: "foo bar" matches content with those words adjacent, not
			// each word separately.
			final String querySql = "SELECT `rowid` FROM `" + tableNameForUser + "` WHERE `" + tableNameForUser + "` "
					+ "MATCH '\"" + TextFormatter.format(query) + "\"' ORDER BY `rowid` " + "DESC";
			final Set<Long> rowIds = new HashSet<>();
			for (final String idString : queryStringListForKey(userId, bucketId, querySql)) {
				rowIds.add(Long.parseLong(idString));
			}
			return rowIds;
		}
	}

	public void insertContent(final long userId, final long bucketId, final long key, final String value) {
		executeForKey(userId, bucketId,
				"INSERT OR REPLACE INTO `" + getTableNameForKey(userId, bucketId) + "` (`rowid`, " + "`content`) "
						+ "VALUES (" + key + ", '" + TextFormatter.format(value) + "')");
	}

	public void insertEntry(final long userId, final long bucketId, final LongStringPair pair) {
		insertContent(userId, bucketId, pair.getKey(), pair.getValue());
	}

	public void insertAll(final long userId, final Multimap<Long, LongStringPair> bucketToPairsMap) {
		// An empty multimap issues no batch at all.
		if (!bucketToPairsMap.isEmpty()) {
			executeBatchForKeys(userId, bucketToPairsMap.keySet(), buildInsertSqls(userId, bucketToPairsMap));
		}
	}

	/**
	 * Unlike insertContent, the content is not passed through TextFormatter; only single quotes
	 * are doubled, so text read back from the table is written again unchanged.
	 */
	private void insertContentRaw(final long userId, final long bucketId, final long rowId, final String content) {
		executeForKey(userId, bucketId, "INSERT OR REPLACE INTO `" + getTableNameForKey(userId, bucketId) + "` " +
				"(`rowid`, `content`) VALUES (" + rowId + ", '" + content.replace("'", "''") + "')");
	}

	// Re-keys stored content from one rowid to another.
	public void moveRowId(final long userId, final long bucketId, final long fromRowId, final long toRowId) {
		// When fromRowId has content, the delete runs before the insert as two separate
		// statements, so moving a rowid onto itself still ends with the content present.
		final Optional<String> contentOptional = readContent(userId, bucketId, fromRowId);
		if (contentOptional.isPresent()) {
			deleteByRowId(userId, bucketId, fromRowId);
			insertContentRaw(userId, bucketId, toRowId, contentOptional.get());
		}
	}
}
