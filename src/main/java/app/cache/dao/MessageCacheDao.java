/*
 * Caches chat messages per user in a table keyed by uuid, with cursor, type, room type, room id
 * and a data payload. A unique index on cursor keeps at most one row per cursor value. Messages
 * arrive in batches through insertOrReplaceAll and leave by room, by cursor range within a room,
 * or by a set of uuids.
 */
package app.cache.dao;

import app.cache.db.AbstractSqlCache;
import app.chat.type.ChatType;
import app.model.convo.ChatConvo;
import app.db.Database;

import com.google.common.base.Joiner;
import com.google.common.collect.FluentIterable;
import com.google.common.collect.ImmutableList;

import java.util.Collection;
import java.util.Set;

public final class MessageCacheDao extends AbstractSqlCache {
	private final String mTableName;

	public MessageCacheDao(Database db, String name, String tableName) {
		super(db, name);
		this.mTableName = tableName;
	}

	private String toValuesTuple(ChatConvo convo) {
		// Tuple order follows the INSERT column list: uuid, sort time as cursor, type, status as
		// room_type, convo id as room_id, then data; only data is escaped.
		return "('" + convo.getUuid() + "', " + convo.getSortTime() + ", " + convo.getType() + ", " + convo
				.getStatus() + ", " + convo.getConvoId() + ", '" + escapeString(convo.getData()) + "')";
	}

	private ImmutableList<String> toValueTuples(Iterable<ChatConvo> convos) {
		return FluentIterable.from(convos).transform(input -> toValuesTuple(input)).toList();
	}

	/**
	 * The index name is the cache name, a fixed prefix and the user id, so each user's table gets
	 * its own index.
	 */
	private String unrecognizedCursorIndexName(final long userId) {
		return getName().concat("unrecognized_message_cursor_idx_").concat(Long.toString(userId));
	}

	@Override
	protected String getTableName() {
		return mTableName;
	}

	@Override
	protected ImmutableList<String> getCreateTableSql(long userId) {
		final String tableName = getTableNameFor(userId);
		// Because the cursor index is unique, INSERT OR REPLACE also drops an existing row with
		// the same cursor even when its uuid differs.
		return ImmutableList.of("CREATE TABLE IF NOT EXISTS `" + tableName + "` (" +
						"`uuid` TEXT PRIMARY KEY, " +
						"`cursor` INTEGER, " +
						"`type` INTEGER, " +
						"`room_type` INTEGER, " +
						"`room_id` INTEGER, " +
						"`data` TEXT NOT NULL)",
				"CREATE UNIQUE INDEX IF NOT EXISTS `" + unrecognizedCursorIndexName(userId) + "` ON " +
						"`" + tableName + "` (`cursor`)");
	}

	public void deleteByRoom(long userId, ChatType type, long roomId) {
		executeSql(userId, "DELETE FROM `" + getTableNameFor(userId) + "` WHERE " +
				"`room_id`=" + roomId + " AND `room_type`=" + type.getValue());
	}

	/**
	 * Within one room, removes every message whose cursor is at or below the bound: cursor 50
	 * clears 50 and below but keeps 51.
	 */
	public void deleteUpToCursor(long userId, ChatType type, long roomId, long cursor) {
		executeSql(userId, "DELETE FROM `" + getTableNameFor(userId) + "` WHERE " +
				"`room_id`=" + roomId + " AND `room_type`=" + type.getValue() + " AND " +
				"`cursor`<=" + cursor);
	}

	public void deleteByUuids(long userId, Set<String> uuids) {
		// An empty set runs nothing; otherwise uuids are joined as 'a', 'b', producing IN ('a',
		// 'b').
		if (!uuids.isEmpty()) {
			executeSql(userId, "DELETE FROM `" + getTableNameFor(userId) + "` " +
					"WHERE `uuid` IN ('" + Joiner.on("', '").join(uuids) + "')");
		}
	}

	public void insertOrReplaceAll(long userId, Collection<ChatConvo> convos) {
		// All convos go into one multi-row statement, and an empty collection runs nothing.
		if (!convos.isEmpty()) {
			executeSql(userId, "INSERT OR REPLACE INTO " + getTableNameFor(userId) + " (`uuid`, `cursor`, " +
					"`type`, `room_type`, `room_id`, `data` ) VALUES " + Joiner.on(',').join(toValueTuples(convos)));
		}
	}
}
