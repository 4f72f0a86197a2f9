/*
 * Records a timestamp per room, identified by room type and room id, in a per-user table whose
 * autoincrement id is the only key. No unique constraint covers room type and id, so the upsert
 * methods first delete any existing row for each room and then insert. Rows are read through
 * RoomTypeRecordMapper and removed by single room or by whole room types.
 */
package app.cache.dao;

import app.cache.db.AbstractSqlCache;
import app.cache.mapper.RoomTypeRecordMapper;
import app.chat.type.ChatType;
import app.conversation.model.message.TimestampedId;
import app.db.Database;

import com.google.common.base.Joiner;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Iterables;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class RoomTimestampDao extends AbstractSqlCache {
	private final String mTableName;

	public RoomTimestampDao(final Database db, final String name, final String tableName) {
		super(db, name);
		this.mTableName = tableName;
	}

	/**
	 * Converts each type to its integer value; the HashSet drops duplicates.
	 */
	private Set<Integer> toRoomTypeValues(final EnumSet<ChatType> types) {
		final Set<Integer> values = new HashSet<>();
		for (final ChatType type : types) {
			values.add(type.getValue());
		}
		return values;
	}

	private String buildUpsertSql(final long userId, final TimestampedId timestampedId) {
		// Values are room type value, room id and timestamp; id is left to autoincrement, so the
		// REPLACE clause has no key of its own to collide on.
		return "INSERT OR REPLACE INTO `" + getTableNameFor(userId) + "` (" +
				"`room_type`, `room_id`, `timestamp`) VALUES (" + timestampedId.getKey().getValue() + ", "
				+ timestampedId.getId() + ", " + timestampedId.getTimestamp() + ")";
	}

	/**
	 * Builds one multi-row insert: two ids give VALUES (1, 10, 500), (2, 20, 600).
	 */
	private String buildUpsertValues(final long userId, final Iterable<TimestampedId> timestampedIds) {
		final List<String> values = new ArrayList<>();
		for (final TimestampedId timestampedId : timestampedIds) {
			values.add("(" + timestampedId.getKey().getValue() + ", " + timestampedId.getId() + ", " + timestampedId
					.getTimestamp() + ")");
		}
		return "INSERT OR REPLACE INTO `" + getTableNameFor(userId) + "` (" +
				"`room_type`, `room_id`, `timestamp`) VALUES " + Joiner.on(", ").join(values);
	}

	@Override
	protected String getTableName() {
		return mTableName;
	}

	@Override
	protected ImmutableList<String> getCreateTableSql(final long userId) {
		// With AUTOINCREMENT, ids keep growing and deleted ids are not reused.
		return ImmutableList.of("CREATE TABLE IF NOT EXISTS `" + getTableNameFor(userId) + "` (" +
				"`id` INTEGER PRIMARY KEY AUTOINCREMENT, `room_type` INTEGER NOT NULL DEFAULT -1, " +
				"`room_id` INTEGER NOT NULL DEFAULT -1, `timestamp` INTEGER NOT NULL DEFAULT -1)");
	}

	public void deleteByRoomTypes(final long userId, final EnumSet<ChatType> types) {
		final Set<Integer> values = toRoomTypeValues(types);
		executeSql(userId, "DELETE FROM `" + getTableNameFor(userId) + "` WHERE " +
				"`room_type` IN (" + Joiner.on(", ").join(values) + ")");
	}

	/**
	 * Clears every row for the room, however many there are.
	 */
	public void deleteByRoomTypeAndId(final long userId, final ChatType type, final long roomId) {
		executeSql(userId, "DELETE FROM `" + getTableNameFor(userId) + "` WHERE " +
				"`room_type`=" + type.getValue() + " AND `room_id`=" + roomId);
	}

	public List<TimestampedId> queryAll(final long userId) {
		return RoomTypeRecordMapper.fromMaps(queryRows(userId,
				"SELECT `room_type`, `room_id`, `timestamp` FROM `" + getTableNameFor(userId) + "`"));
	}

	public void upsert(final long userId, final TimestampedId id) {
		// The delete runs first, so after the insert the room has exactly one row holding the new
		// timestamp.
		deleteByRoomTypeAndId(userId, id.getKey(), id.getId());
		executeSql(userId, buildUpsertSql(userId, id));
	}

	public void upsertAll(final long userId, final Iterable<TimestampedId> ids) {
		// ids is iterated twice, once for the deletes and once to build the values, so it must
		// yield the same elements both times; an empty iterable does nothing.
		if (!Iterables.isEmpty(ids)) {
			for (final TimestampedId id : ids) {
				deleteByRoomTypeAndId(userId, id.getKey(), id.getId());
			}
			executeSql(userId, buildUpsertValues(userId, ids));
		}
	}
}
