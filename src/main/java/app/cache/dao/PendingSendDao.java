/*
 * Tracks pending sends per user in a table keyed by a text uuid, with room id, cursor, sender id
 * and a send counter that starts at 1. Rows are added by insert, counted up by incrementSendTimes,
 * read through SenderRecordMapper and removed by uuid.
 */
package app.cache.dao;

import app.cache.db.AbstractSqlCache;
import app.cache.mapper.SenderRecordMapper;
import app.model.announcement.AnnouncementFull;
import app.db.Database;

import com.google.common.collect.ImmutableList;

import java.util.List;

public final class PendingSendDao extends AbstractSqlCache {
	private final String mTableName;

	/**
	 * Takes the table name before the cache name, the reverse order of the other DAO constructors
	 * in this package.
	 */
	public PendingSendDao(final Database db, final String tableName, final String name) {
		super(db, name);
		this.mTableName = tableName;
	}

	@Override
	protected String getTableName() {
		return mTableName;
	}

	@Override
	protected ImmutableList<String> getCreateTableSql(final long userId) {
		return ImmutableList.of("CREATE TABLE IF NOT EXISTS `" + getTableNameFor(userId) + "` " +
				"(`uuid` TEXT PRIMARY KEY, " +
				"`room_id` INTEGER NOT NULL DEFAULT -1, " +
				"`cursor` INTEGER NOT NULL DEFAULT -1, " +
				"`message_sender_id` INTEGER NOT NULL DEFAULT -1, " +
				"`send_times` INTEGER NOT NULL DEFAULT 1)");
	}

	public List<AnnouncementFull> queryAll(final long userId) {
		return SenderRecordMapper.fromMaps(queryRows(userId, "SELECT `send_times`, `room_id`, " +
				"`uuid`, `cursor`, `message_sender_id` FROM `" + getTableNameFor(userId) + "`"));
	}

	public void incrementSendTimes(final long userId, final String uuid) {
		// Matches on the escaped uuid; a uuid with no row updates nothing.
		executeSql(userId, "UPDATE `" + getTableNameFor(userId) + "` SET `send_times`=" +
				"`send_times` + 1 WHERE `uuid`='" + escapeString(uuid) + "'");
	}

	public void deleteByUuid(final long userId, final String uuid) {
		executeSql(userId, "DELETE FROM `" + getTableNameFor(userId) + "` WHERE `uuid`='" + escapeString(uuid) + "'");
	}

	public void insert(final long userId, final AnnouncementFull message) {
		// A plain INSERT, so inserting an existing uuid breaks the primary-key constraint instead
		// of replacing the row. Announcement type goes to send_times, sender id to room_id,
		// escaped title to uuid, end time to cursor and deadline to message_sender_id.
		executeSql(userId, "INSERT INTO `" + getTableNameFor(userId) + "` (`send_times`, " +
				"`room_id`, `uuid`, `cursor`, `message_sender_id`) VALUES (" +
				message.getAnnouncementType() + ", " + message.getSenderId() + ", '" +
				escapeString(message.getTitle()) + "', " + message.getEndTime() + ", " +
				message.getDeadline() + ")");
	}
}
