/*
 * Keeps one row per dialogist uid in a per-user table, holding a text uuid, a cursor and a send
 * counter. Each method builds its SQL by concatenating the per-user table name with the values,
 * then runs it through the inherited query and execute helpers. Rows are written by
 * insertOrReplace, read back through DialogistRecordMapper, counted up by incrementSendTimes and
 * removed by dialogist uid.
 */
package app.cache.dao;

import app.cache.db.AbstractSqlCache;
import app.cache.mapper.DialogistRecordMapper;
import app.model.announcement.AnnouncementWithText;
import app.db.Database;

import com.google.common.collect.ImmutableList;

import java.util.List;

public final class DialogistCursorDao extends AbstractSqlCache {
	private final String mTableName;

	public DialogistCursorDao(final Database db, final String name, final String tableName) {
		super(db, name);
		this.mTableName = tableName;
	}

	@Override
	protected String getTableName() {
		return mTableName;
	}

	@Override
	protected ImmutableList<String> getCreateTableSql(final long userId) {
		// dialogist_uid is the primary key, so a later INSERT OR REPLACE for the same uid
		// overwrites the earlier row; a row's cursor defaults to -1 and send_times starts at 1.
		return ImmutableList.of("CREATE TABLE IF NOT EXISTS `" + getTableNameFor(userId) + "` (" +
				"`dialogist_uid` INTEGER PRIMARY KEY, " +
				"`uuid` TEXT NOT NULL DEFAULT '', " +
				"`cursor` INTEGER NOT NULL DEFAULT -1, " +
				"`send_times` INTEGER NOT NULL DEFAULT 1)");
	}

	public List<AnnouncementWithText> queryAll(final long userId) {
		return DialogistRecordMapper.fromMaps(queryRows(userId, "SELECT `send_times`, " +
				"`dialogist_uid`, `uuid`, `cursor` FROM `" + getTableNameFor(userId) + "`"));
	}

	public long queryCursor(final long userId, final long dialogistUid) {
		return queryLong(userId, "SELECT `cursor` FROM `" + getTableNameFor(userId) + "` " +
				"WHERE `dialogist_uid`=" + dialogistUid);
	}

	/**
	 * Only a row whose uid and cursor both match is bumped, so if the stored cursor differs from
	 * the one passed in, no row changes.
	 */
	public void incrementSendTimes(final long userId, final long dialogistUid, final long cursor) {
		executeSql(userId, "UPDATE `" + getTableNameFor(userId) + "` SET `send_times`=" +
				"`send_times` + 1 WHERE `dialogist_uid`=" + dialogistUid + " AND " +
				"`cursor`=" + cursor);
	}

	public void deleteByDialogistUid(final long userId, final long dialogistUid) {
		executeSql(userId, "DELETE FROM `" + getTableNameFor(userId) +
				"` WHERE `dialogist_uid`=" + dialogistUid);
	}

	public void insertOrReplace(final long userId, final AnnouncementWithText message) {
		// The message's announcement type goes to send_times, update time to dialogist_uid,
		// escaped content to uuid and create time to cursor, the same four columns queryAll
		// selects.
		executeSql(userId, "INSERT OR REPLACE INTO `" + getTableNameFor(userId) + "` (" +
				"`send_times`, `dialogist_uid`, `uuid`, `cursor`) VALUES " +
				"(" + message.getAnnouncementType() + ", " + message.getUpdateTime() + ", '" +
				escapeString(message.getContent()) + "', " + message.getCreateTime() + ")");
	}
}
