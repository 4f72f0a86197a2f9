/*
 * Stores group-chat messages in per-key SQLite tables, one for each (accountId, groupId) pair, and
 * offers inserts, soft deletes through the `del` flag, hard deletes, read-status updates and paged
 * reads. getCreateStatementsForKey defines each table with `uuid` as primary key and a unique
 * index on `cursor`. Every statement is built as text: string values go through escapeSqlLiteral
 * or the inherited escapeString before being placed between single quotes, and numbers are
 * appended directly. Writes either call ensureKeyCreated/ensureKeysCreated and then
 * runSql/runSqlBatch, or pass the key to executeForKey/executeBatchForKeys. Each read that returns
 * records selects the same column list, skips rows whose `del` is 1 and maps rows through
 * ChatMessageMapper.fromMap.
 */
package app.cache.groupchat;

import app.cache.db.AbstractTypedCache;
import app.cache.mapper.ChatMessageMapper;
import app.cache.model.message.MessageRecord;
import app.db.Database;
import app.message.model.MessageContent.ContentType;
import app.model.message.MessageModel;
import app.util.collect.StringUtils;
import im.chat.event.RecallEvent;

import com.google.common.base.Joiner;
import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Maps;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 群聊型会话消息管理
 */
public final class GroupChatMessageDao extends AbstractTypedCache implements TagStore {

    /**
     * 构造方法
     *
     * @param database 数据库
     */
    public GroupChatMessageDao(Database database, String name) {
        super(database,name);
    }

    // Doubles single quotes so the value can sit inside a quoted SQL literal.
    private static String escapeSqlLiteral(String value) {
        // A null value passes through as null, and StringBuilder.append then writes the four
        // letters null without quotes being doubled. Example: it's becomes it''s, which the SQL
        // parser reads back as it's inside '...'.
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * Escapes each element in iteration order, so the result lines up with the input when joined
     * into an IN ('a', 'b') list by setTags and deleteByUuidSet.
     */
    private static List<String> escapeSqlLiterals(Iterable<String> values) {
        List<String> escaped = new ArrayList<>();
        for (String value : values) {
            escaped.add(escapeSqlLiteral(value));
        }
        return escaped;
    }

    /**
     * Builds a hard delete of every row whose cursor is strictly below the given one. Example:
     * cursor 100 removes rows 1..99 and keeps row 100. This differs from markDeletedBeforeCursor,
     * which uses <= and only flags rows.
     */
    private String buildDeleteByCursorSql(long accountId, long groupId, long cursor) {
        StringBuilder deleteSql = new StringBuilder();
        deleteSql.append("DELETE FROM `");
        deleteSql.append(getTableNameForKey(accountId, groupId));
        deleteSql.append("` WHERE `cursor`<");
        deleteSql.append(cursor);
        return deleteSql.toString();
    }

    /**
     * Produces one multi-row INSERT for the whole list, so a single statement stores every event
     * of a group. A row is skipped without error when its uuid (primary key) or its cursor (unique
     * index) already exists.
     */
    private String buildInsertIgnoreSql(long accountId, long groupId, List<RecallEvent> list) {
        StringBuilder insertIgnoreSql = new StringBuilder();
        insertIgnoreSql.append("INSERT OR IGNORE INTO `");
        insertIgnoreSql.append(getTableNameForKey(accountId, groupId));
        insertIgnoreSql.append("` (`uuid`, `user_id`, `content`, `type`, `cursor`, `timestamp`, `status`, `direction`, `at_user_id_list`, `at_user_name_list`, `ref_user_id_list`, `ref_user_name_list`, `alt_msg`, `min_version`, `self_destruct_time`, `do_not_count`, `original_sender_id`, `at_all`, `viabot`, `viashare`, `et`) VALUES ");
        // Each element is one parenthesised tuple from buildMessageValues, joined as (...), (...),
        // so the tuple order follows the list order.
        insertIgnoreSql.append(Joiner.on(", ").join(buildMessageValueList(list)));
        return insertIgnoreSql.toString();
    }

    /**
     * Builds a single-row INSERT OR REPLACE. Under SQLite's REPLACE rule, any existing row that
     * clashes on uuid or on the unique cursor is deleted before the new row is written. Because
     * `del` is not in the column list, the written row takes the default del 0.
     */
    private String buildInsertReplaceSql(long accountId, long groupId, RecallEvent recallEvent) {
        StringBuilder replaceSql = new StringBuilder();
        replaceSql.append("INSERT OR REPLACE INTO `");
        replaceSql.append(getTableNameForKey(accountId, groupId));
        // The column list must match the order of the 21 values appended by buildMessageValues;
        // any change to one needs the same change to the other.
        replaceSql.append("` (`uuid`, `user_id`, `content`, `type`, `cursor`, `timestamp`, `status`, `direction`, `at_user_id_list`, `at_user_name_list`, `ref_user_id_list`, `ref_user_name_list`, `alt_msg`, `min_version`, `self_destruct_time`, `do_not_count`, `original_sender_id`, `at_all`, `viabot`, `viashare`, `et`) VALUES ");
        replaceSql.append(buildMessageValues(recallEvent));
        return replaceSql.toString();
    }

    /**
     * Turns a groupId-to-cursor map into one UPDATE per entry, each aimed at that group's own
     * table. An empty map yields an empty list.
     */
    private List<String> buildReadUpdateSqls(long accountId, Map<Long, Long> map, MessageModel.Direction direction) {
        List<String> statements = new ArrayList<>();
        for (Map.Entry<Long, Long> entry : map.entrySet()) {
            statements.add(buildMarkReadSql(accountId, entry.getKey(), entry.getValue(), direction));
        }
        return statements;
    }

    /**
     * Marks as READ only rows that are still SERVER_RECEIVED, have the given direction and sit at
     * or below the cursor. Rows already READ, or in another status such as SENDING, stay
     * untouched.
     */
    private String buildMarkReadSql(long accountId, long groupId, long cursor, MessageModel.Direction direction) {
        StringBuilder updateReadSql = new StringBuilder();
        updateReadSql.append("UPDATE `");
        updateReadSql.append(getTableNameForKey(accountId, groupId));
        updateReadSql.append("` SET `status`=");
        updateReadSql.append(MessageModel.Status.READ);
        // Inclusive bound: with cursor 50, row 50 itself is marked read as well.
        updateReadSql.append(" WHERE `cursor`<=");
        updateReadSql.append(cursor);
        updateReadSql.append(" AND `direction`=");
        updateReadSql.append(direction);
        updateReadSql.append(" AND `status`=");
        updateReadSql.append(MessageModel.Status.SERVER_RECEIVED);
        return updateReadSql.toString();
    }

    /**
     * Renders one VALUES tuple in the column order of the two insert builders. Text fields are
     * wrapped in single quotes after escaping, and numeric fields are appended bare.
     */
    private String buildMessageValues(RecallEvent recallEvent) {
        StringBuilder messageValues = new StringBuilder();
        messageValues.append("('");
        // String.valueOf turns a null uuid into the text null before escaping, so a null never
        // leaves an unquoted gap in the tuple.
        messageValues.append(escapeSqlLiteral(String.valueOf(recallEvent.getUuid())));
        messageValues.append("', ");
        messageValues.append(recallEvent.getOwnerId());
        messageValues.append(", '");
        messageValues.append(escapeString(recallEvent.getBody()));
        messageValues.append("', ");
        messageValues.append(recallEvent.getSequence());
        messageValues.append(", ");
        messageValues.append(recallEvent.getTimestamp());
        messageValues.append(", ");
        messageValues.append(recallEvent.getMessageId());
        messageValues.append(", ");
        messageValues.append(recallEvent.getStatus());
        messageValues.append(", ");
        messageValues.append(recallEvent.getMessageType());
        messageValues.append(", '");
        messageValues.append(escapeSqlLiteral(String.valueOf(recallEvent.getTitle())));
        messageValues.append("', '");
        messageValues.append(escapeString(recallEvent.getContentText()));
        messageValues.append("', '");
        messageValues.append(escapeSqlLiteral(String.valueOf(recallEvent.getTargetUuid())));
        messageValues.append("', '");
        messageValues.append(escapeString(recallEvent.getSourceId()));
        messageValues.append("', '");
        messageValues.append(escapeString(recallEvent.getContent()));
        messageValues.append("', '");
        messageValues.append(escapeSqlLiteral(String.valueOf(recallEvent.getMimeType())));
        messageValues.append("', ");
        messageValues.append(recallEvent.getPriority());
        messageValues.append(", ");
        // Booleans are stored as 1 or 0 in INTEGER columns.
        messageValues.append(recallEvent.isRead() ? 1 : 0);
        messageValues.append(", ");
        // An absent deadline is written as -1, which matches the column's NOT NULL DEFAULT -1.
        messageValues.append(recallEvent.getDeadline().or(-1L));
        messageValues.append(", ");
        messageValues.append(recallEvent.isRecalled() ? 1 : 0);
        messageValues.append(", '");
        // An absent thumbnail is written as an empty quoted string, because the target column is
        // NOT NULL.
        messageValues.append(escapeString(recallEvent.getThumbnail().or("")));
        messageValues.append("', '");
        messageValues.append(escapeString(recallEvent.getExtra()));
        messageValues.append("', ");
        // An absent revoke time becomes -1. findLatestVisible treats any et of 0 or less as never
        // expiring.
        messageValues.append(recallEvent.getRevokeTime().or(-1L));
        messageValues.append(")");
        return messageValues.toString();
    }

    /**
     * Builds the tuple list in input order for buildInsertIgnoreSql. An empty input gives an empty
     * ImmutableList.
     */
    private ImmutableList<String> buildMessageValueList(List<RecallEvent> list) {
        ImmutableList.Builder builder = new ImmutableList.Builder();
        for (RecallEvent recallEvent : list) {
            builder.add(buildMessageValues(recallEvent));
        }
        return builder.build();
    }

    /**
     * Looks up the cursor stored for a uuid and treats only a positive value as found. Example: a
     * stored cursor 0 or the -1 default yields absent, so listBeforeUuid then returns no rows.
     */
    private Optional<Long> findCursorByUuid(long accountId, long groupId, String uuid) {
        // ensureKeyCreated runs first because readLongValue, unlike the *ForKey helpers, receives
        // no key.
        ensureKeyCreated(accountId, groupId);
        StringBuilder cursorByUuidSql = new StringBuilder();
        cursorByUuidSql.append("SELECT `cursor` FROM `");
        cursorByUuidSql.append(getTableNameForKey(accountId, groupId));
        cursorByUuidSql.append("` WHERE `uuid`='");
        cursorByUuidSql.append(escapeSqlLiteral(uuid));
        cursorByUuidSql.append("'");
        long readLongValue = readLongValue(cursorByUuidSql.toString());
        // Zero and negative results both count as not found, which also covers the -1 default of
        // the cursor column.
        if (0 < readLongValue) {
            return Optional.of(readLongValue);
        }
        return Optional.absent();
    }

    /**
     * The index name is built as getName(), then a fixed infix, then getKeyId, so each per-key
     * table gets its own index names. The same pattern is used by the two status index builders
     * below.
     */
    private String cursorIndexName(long accountId, long groupId) {
        StringBuilder cursorIndexName = new StringBuilder();
        cursorIndexName.append(getName());
        cursorIndexName.append("group_chat_message_cursor_idx_");
        cursorIndexName.append(getKeyId(accountId, groupId));
        return cursorIndexName.toString();
    }

    private String statusCursorIndexName(long accountId, long groupId) {
        StringBuilder statusCursorIndexName = new StringBuilder();
        statusCursorIndexName.append(getName());
        statusCursorIndexName.append("group_chat_message_status_cursor_idx_");
        statusCursorIndexName.append(getKeyId(accountId, groupId));
        return statusCursorIndexName.toString();
    }

    private String statusIndexName(long accountId, long groupId) {
        StringBuilder statusIndexName = new StringBuilder();
        statusIndexName.append(getName());
        statusIndexName.append("group_chat_message_status_idx_");
        statusIndexName.append(getKeyId(accountId, groupId));
        return statusIndexName.toString();
    }

    /**
     * Asks whether any non-deleted row exists with status SENDING, type VIBRATION and a timestamp
     * at or after sinceTimestamp. EXISTS returns exactly 1 or 0, so the comparison with 1 gives
     * the boolean.
     */
    public boolean hasPendingVibration(long accountId, long groupId, long sinceTimestamp) {
        ensureKeyCreated(accountId, groupId);
        StringBuilder pendingVibrationSql = new StringBuilder();
        pendingVibrationSql.append("SELECT EXISTS (SELECT 1 FROM `");
        pendingVibrationSql.append(getTableNameForKey(accountId, groupId));
        pendingVibrationSql.append("` WHERE `status`=");
        pendingVibrationSql.append(MessageModel.Status.SENDING.getValue());
        // The timestamp bound is inclusive: a row with timestamp equal to sinceTimestamp counts.
        pendingVibrationSql.append(" AND `del`!=1 AND `timestamp`>=");
        pendingVibrationSql.append(sinceTimestamp);
        pendingVibrationSql.append(" AND `type`=");
        pendingVibrationSql.append(ContentType.VIBRATION.getValue());
        pendingVibrationSql.append(")");
        // Only a result of exactly 1 counts as true.
        return 1 == readIntValue(pendingVibrationSql.toString());
    }

    /**
     * This is a soft delete: the row stays in the table with del set to 1, so the find and list
     * methods skip it, while hasUuid and getTimestampByUuid still see it.
     */
    public void markDeletedByUuid(long accountId, long groupId, String uuid) {
        StringBuilder markDeletedByUuidSql = new StringBuilder();
        markDeletedByUuidSql.append("UPDATE `");
        markDeletedByUuidSql.append(getTableNameForKey(accountId, groupId));
        markDeletedByUuidSql.append("` SET `del`=1 WHERE `uuid`='");
        markDeletedByUuidSql.append(escapeSqlLiteral(uuid));
        markDeletedByUuidSql.append("'");
        executeForKey(accountId, groupId, markDeletedByUuidSql.toString());
    }

    /**
     * Flags every row with cursor <= the given value as deleted. Example: cursor 20 flags row 20
     * too. These rows still occupy their uuid and cursor, so a later INSERT OR IGNORE with the
     * same keys is skipped.
     */
    public void markDeletedBeforeCursor(long accountId, long groupId, long cursor) {
        StringBuilder markDeletedSql = new StringBuilder();
        markDeletedSql.append("UPDATE `");
        markDeletedSql.append(getTableNameForKey(accountId, groupId));
        markDeletedSql.append("` SET `del`=1 ");
        markDeletedSql.append("WHERE `cursor`<=");
        markDeletedSql.append(cursor);
        executeForKey(accountId, groupId, markDeletedSql.toString());
    }

    /**
     * Marks every incoming SERVER_RECEIVED row as READ, whatever its cursor; markReadUpTo is the
     * cursor-bounded form.
     */
    public void markServerReceivedAsRead(long accountId, long groupId) {
        StringBuilder markReadSql = new StringBuilder();
        markReadSql.append("UPDATE `");
        markReadSql.append(getTableNameForKey(accountId, groupId));
        markReadSql.append("` SET `status`=");
        markReadSql.append(MessageModel.Status.READ);
        markReadSql.append(" WHERE `status`=");
        markReadSql.append(MessageModel.Status.SERVER_RECEIVED);
        markReadSql.append(" AND `direction`=");
        markReadSql.append(MessageModel.Direction.IN);
        executeForKey(accountId, groupId, markReadSql.toString());
    }

    /**
     * Cursor-bounded read marking for a single group. The key is created before the update runs.
     */
    public void markReadUpTo(long accountId, long groupId, long cursor, MessageModel.Direction direction) {
        ensureKeyCreated(accountId, groupId);
        runSql(buildMarkReadSql(accountId, groupId, cursor, direction));
    }

    /**
     * Batch form of markReadUpTo. All group keys are ensured first, then one UPDATE per map entry
     * runs as a single batch, with every statement using the same direction.
     */
    public void markReadByCursors(long accountId, Map<Long, Long> map, MessageModel.Direction direction) {
        ensureKeysCreated(accountId, map.keySet());
        runSqlBatch(buildReadUpdateSqls(accountId, map, direction));
    }

    /**
     * Returns four statements in order: the table, then a unique cursor index, a status index and
     * a (status, cursor) index. The indexes need the table to exist first, so this order must be
     * kept. Every statement uses IF NOT EXISTS, so running them again on an existing key has no
     * effect.
     */
    @Override
    protected ImmutableList<String> getCreateStatementsForKey(long accountId, long groupId) {
        String tableName = getTableNameForKey(accountId, groupId);
        StringBuilder createStatement = new StringBuilder();
        createStatement.append("CREATE TABLE IF NOT EXISTS `");
        createStatement.append(tableName);
        // Each column is NOT NULL with a default, so inserts that leave out `del` get 0, and a
        // missing cursor or timestamp gets -1.
        createStatement.append("` (`uuid` TEXT PRIMARY KEY, `user_id` INTEGER NOT NULL DEFAULT -1, `content` TEXT NOT NULL DEFAULT '', `type` INTEGER NOT NULL DEFAULT -1, `cursor` INTEGER NOT NULL DEFAULT -1, `timestamp` INTEGER NOT NULL DEFAULT -1, `status` INTEGER NOT NULL DEFAULT -1, `direction` INTEGER NOT NULL DEFAULT -1, `del` INTEGER NOT NULL DEFAULT 0, `alt_msg` TEXT NOT NULL DEFAULT '', `at_user_id_list` TEXT NOT NULL DEFAULT '', `at_user_name_list` TEXT NOT NULL DEFAULT '', `ref_user_id_list` TEXT NOT NULL DEFAULT '', `viabot` TEXT NOT NULL DEFAULT '', `ref_user_name_list` TEXT NOT NULL DEFAULT '', `min_version` TEXT NOT NULL DEFAULT '', `self_destruct_time` INTEGER NOT NULL DEFAULT 0, `do_not_count` INTEGER NOT NULL DEFAULT 0, `original_sender_id` INTEGER NOT NULL DEFAULT -1, `at_all` INTEGER NOT NULL DEFAULT 0, `viashare` TEXT NOT NULL DEFAULT '', `et` INTEGER NOT NULL DEFAULT -1)");
        String createSql = createStatement.toString();

        StringBuilder createCursorIndexSql = new StringBuilder();
        // Because this index is unique, two messages in one group can never share a cursor. This
        // is why insert-or-ignore skips, and insert-or-replace evicts, rows that collide on cursor
        // as well as on uuid.
        createCursorIndexSql.append("CREATE UNIQUE INDEX IF NOT EXISTS `");
        createCursorIndexSql.append(cursorIndexName(accountId, groupId));
        createCursorIndexSql.append("` ON `");
        createCursorIndexSql.append(tableName);
        createCursorIndexSql.append("` (cursor)");

        StringBuilder createStatusIndexSql = new StringBuilder();
        createStatusIndexSql.append("CREATE INDEX IF NOT EXISTS `");
        createStatusIndexSql.append(statusIndexName(accountId, groupId));
        createStatusIndexSql.append("` ON `");
        createStatusIndexSql.append(tableName);
        createStatusIndexSql.append("` (status)");

        StringBuilder createStatusCursorIndexSql = new StringBuilder();
        createStatusCursorIndexSql.append("CREATE INDEX IF NOT EXISTS `");
        createStatusCursorIndexSql.append(statusCursorIndexName(accountId, groupId));
        createStatusCursorIndexSql.append("` ON `");
        createStatusCursorIndexSql.append(tableName);
        createStatusCursorIndexSql.append("` (status, cursor)");

        // ImmutableList.of keeps the creation order fixed for whatever runs these statements.
        return ImmutableList.of(createSql, createCursorIndexSql.toString(), createStatusIndexSql.toString(), createStatusCursorIndexSql.toString());
    }

    /**
     * Writes the new self_destruct_time on the matching uuid whatever its del flag. listTags later
     * picks up rows whose value is above 0.
     */
    public void updateSelfDestructTime(long accountId, long groupId, String uuid, int selfDestructTime) {
        StringBuilder updateSelfDestructTimeSql = new StringBuilder();
        updateSelfDestructTimeSql.append("UPDATE `");
        updateSelfDestructTimeSql.append(getTableNameForKey(accountId, groupId));
        updateSelfDestructTimeSql.append("` SET `self_destruct_time`=");
        updateSelfDestructTimeSql.append(selfDestructTime);
        updateSelfDestructTimeSql.append(" WHERE `uuid`='");
        updateSelfDestructTimeSql.append(escapeSqlLiteral(uuid));
        updateSelfDestructTimeSql.append("'");
        executeForKey(accountId, groupId, updateSelfDestructTimeSql.toString());
    }

    /**
     * Rewrites status, cursor, timestamp and et in one UPDATE keyed by uuid. A new cursor that
     * already belongs to another row breaks the unique cursor index.
     */
    public void updateMessageState(long accountId, long groupId, String uuid, long cursor, long timestamp, MessageModel.Status status, Long revokeTime) {
        StringBuilder updateMessageStateSql = new StringBuilder();
        updateMessageStateSql.append("UPDATE `");
        updateMessageStateSql.append(getTableNameForKey(accountId, groupId));
        updateMessageStateSql.append("` SET `status`=");
        updateMessageStateSql.append(status);
        updateMessageStateSql.append(", `cursor`=");
        updateMessageStateSql.append(cursor);
        updateMessageStateSql.append(", `timestamp`=");
        updateMessageStateSql.append(timestamp);
        updateMessageStateSql.append(", `et`=");
        // A null revokeTime is stored as -1. Example: revokeTime null gives `et`=-1, while
        // revokeTime 1700 gives `et`=1700.
        updateMessageStateSql.append(Optional.fromNullable(revokeTime).or(-1L));
        updateMessageStateSql.append(" WHERE `uuid`='");
        updateMessageStateSql.append(escapeSqlLiteral(uuid));
        updateMessageStateSql.append("'");
        executeForKey(accountId, groupId, updateMessageStateSql.toString());
    }

    /**
     * Sets only the status column, for the row with the given uuid.
     */
    public void updateStatusByUuid(long accountId, long groupId, String uuid, MessageModel.Status status) {
       final String updateStatusByUuidSql = "UPDATE `" +

           getTableNameForKey(accountId, groupId) +
           "` SET `status`=" +
           status +
           " WHERE `uuid`='" +
          escapeSqlLiteral(uuid) +
           "'";
        executeForKey(accountId, groupId, updateStatusByUuidSql);
    }

    /**
     * Single-event wrapper around the batch insert builder. A duplicate uuid or cursor leaves the
     * stored row as it was.
     */
    public void insertMessage(long accountId, long groupId, RecallEvent recallEvent) {
        ensureKeyCreated(accountId, groupId);
        runSql(buildInsertIgnoreSql(accountId, groupId, ImmutableList.of(recallEvent)));
    }

    /**
     * The map goes from groupId to that group's events. Every key is ensured up front, then one
     * multi-row INSERT OR IGNORE per group runs in a single batch.
     */
    public void insertMessagesByConversation(long accountId, Map<Long, List<RecallEvent>> map) {
        ensureKeysCreated(accountId, map.keySet());
        List<String> statements = new ArrayList<>();
        for (Map.Entry<Long, List<RecallEvent>> entry : map.entrySet()) {
            statements.add(buildInsertIgnoreSql(accountId, entry.getKey(), entry.getValue()));
        }
        runSqlBatch(statements);
    }

    /**
     * Overwrites, or newly writes, one event. Because of REPLACE, a different row that already
     * holds the same cursor is removed as well.
     */
    public void replaceMessage(long accountId, long groupId, RecallEvent recallEvent) {
        ensureKeyCreated(accountId, groupId);
        runSql(buildInsertReplaceSql(accountId, groupId, recallEvent));
    }

    /**
     * Only content changes. The new text goes through escapeString while the uuid goes through
     * escapeSqlLiteral.
     */
    public void updateContent(long accountId, long groupId, String uuid, String content) {
        final String updateContentSql = "UPDATE `" +

                getTableNameForKey(accountId, groupId) +
                "` SET `content`='" +
                escapeString(content) +

                "' WHERE `uuid`='" +

                escapeSqlLiteral(uuid) +

                "'";
        executeForKey(accountId, groupId, updateContentSql);
    }

    /**
     * One INSERT OR REPLACE per event, all in one batch for one group. Later events in the list
     * win over earlier ones when they share a uuid or cursor.
     */
    public void replaceMessages(long accountId, long groupId, List<RecallEvent> list) {
        ensureKeyCreated(accountId, groupId);
        List<String> statements = new ArrayList<>();
        for (RecallEvent recallEvent : list) {
            statements.add(buildInsertReplaceSql(accountId, groupId, recallEvent));
        }
        runSqlBatch(statements);
    }

    /**
     * The TagStore override deletes outright every row whose uuid is in the set; the uuids are
     * escaped one by one and joined into a quoted IN list.
     */
    @Override // app.cache.groupchat.TagStore
    public void setTags(long accountId, long groupId, ImmutableSet<String> immutableSet) {
        StringBuilder setTagsSql = new StringBuilder();
        setTagsSql.append("DELETE FROM `");
        setTagsSql.append(getTableNameForKey(accountId, groupId));
        setTagsSql.append("` WHERE `uuid` IN ('");
        setTagsSql.append(Joiner.on("', '").join(escapeSqlLiterals(immutableSet)));
        setTagsSql.append("')");
        executeForKey(accountId, groupId, setTagsSql.toString());
    }

    /**
     * Returns the smallest cursor in the table, counting rows flagged as deleted, and only when it
     * is positive.
     */
    @Override // app.cache.groupchat.TagStore
    public Optional<Long> findTagId(long accountId, long groupId) {
        ensureKeyCreated(accountId, groupId);
        StringBuilder findTagIdSql = new StringBuilder();
        findTagIdSql.append("SELECT MIN(`cursor`) FROM `");
        findTagIdSql.append(getTableNameForKey(accountId, groupId));
        findTagIdSql.append("`");
        long readLongValue = readLongValue(findTagIdSql.toString());
        // A smallest cursor of 0 or below, such as the -1 default, yields absent.
        if (0 < readLongValue) {
            return Optional.of(readLongValue);
        }
        return Optional.absent();
    }

    /**
     * An empty set makes the method do nothing, so no statement with an empty IN list is ever
     * built here.
     */
    public void deleteByUuidSet(long accountId, long groupId, Set<String> uuidSet) {
        if (!uuidSet.isEmpty()) {
            StringBuilder deleteByUuidSetSql = new StringBuilder();
            deleteByUuidSetSql.append("DELETE FROM ");
            deleteByUuidSetSql.append(getTableNameForKey(accountId, groupId));
            deleteByUuidSetSql.append(" WHERE uuid IN ('");
            deleteByUuidSetSql.append(Joiner.on("', '").join(escapeSqlLiterals(uuidSet)));
            deleteByUuidSetSql.append("')");
            executeForKey(accountId, groupId, deleteByUuidSetSql.toString());
        }
    }

    /**
     * Returns the largest cursor in the table, counting rows flagged as deleted. Any value of 0 or
     * below yields absent.
     */
    @Override // app.cache.groupchat.TagStore
    public Optional<Long> findOwnerId(long accountId, long groupId) {
        ensureKeyCreated(accountId, groupId);
        StringBuilder findOwnerIdSql = new StringBuilder();
        findOwnerIdSql.append("SELECT MAX(`cursor`) FROM `");
        findOwnerIdSql.append(getTableNameForKey(accountId, groupId));
        findOwnerIdSql.append("`");
        long readLongValue = readLongValue(findOwnerIdSql.toString());
        if (0 < readLongValue) {
            return Optional.of(readLongValue);
        }
        return Optional.absent();
    }

    /**
     * Hard delete of a single row, which frees its uuid and cursor for later inserts.
     */
    public void deleteByUuid(long accountId, long groupId, String uuid) {
        StringBuilder deleteByUuidSql = new StringBuilder();
        deleteByUuidSql.append("DELETE FROM `");
        deleteByUuidSql.append(getTableNameForKey(accountId, groupId));
        deleteByUuidSql.append("` WHERE `uuid`='");
        deleteByUuidSql.append(escapeSqlLiteral(uuid));
        deleteByUuidSql.append("'");
        executeForKey(accountId, groupId, deleteByUuidSql.toString());
    }

    /**
     * Deletes every row of this key's table. The table and its indexes remain.
     */
    @Override // app.cache.groupchat.TagStore
    public void removeTag(long accountId, long groupId) {
        StringBuilder removeTagSql = new StringBuilder();
        removeTagSql.append("DELETE FROM `");
        removeTagSql.append(getTableNameForKey(accountId, groupId));
        removeTagSql.append("`");
        executeForKey(accountId, groupId, removeTagSql.toString());
    }

    /**
     * The map goes from groupId to cursor. Each group loses its rows with cursor strictly below
     * the mapped value, and all statements run in one batch. An empty map issues nothing.
     */
    public void deleteByCursorMap(long accountId, Map<Long, Long> map) {
        if (!map.isEmpty()) {
            List<String> statements = new ArrayList<>();
            for (Map.Entry<Long, Long> entry : map.entrySet()) {
                statements.add(buildDeleteByCursorSql(accountId, entry.getKey(), entry.getValue()));
            }
            executeBatchForKeys(accountId, map.keySet(), statements);
        }
    }

    /**
     * Returns uuids of read messages with a positive self_destruct_time at or after minCursor. The
     * status is compared with getValue(), and rows flagged as deleted are not excluded.
     */
    @Override // app.cache.groupchat.TagStore
    public ImmutableSet<String> listTags(long accountId, long groupId, long minCursor) {
        StringBuilder listTagsSql = new StringBuilder();
        listTagsSql.append("SELECT `uuid` FROM `");
        listTagsSql.append(getTableNameForKey(accountId, groupId));
        listTagsSql.append("` WHERE `self_destruct_time`>0 AND `status`=");
        listTagsSql.append(MessageModel.Status.READ.getValue());
        listTagsSql.append(" AND `cursor`>=");
        listTagsSql.append(minCursor);
        return ImmutableSet.copyOf(queryStringListForKey(accountId, groupId, listTagsSql.toString()));
    }

    /**
     * Returns the non-deleted row at this cursor if there is one. The unique cursor index allows
     * at most one match, so the first row is taken.
     */
    public Optional<RecallEvent> findByCursor(long accountId, long groupId, long cursor) {
        StringBuilder findByCursorSql = new StringBuilder();
        findByCursorSql.append("SELECT `user_id`, `uuid`, `content`, `type`, `cursor`, `status`, `timestamp`, `direction`, `at_user_id_list`, `at_user_name_list`, `ref_user_id_list`, `ref_user_name_list`, `alt_msg`, `min_version`, `self_destruct_time`, `do_not_count`, `original_sender_id`, `at_all`, `viabot`, `viashare`, `et` FROM `");
        findByCursorSql.append(getTableNameForKey(accountId, groupId));
        // The cursor is written inside quotes, and the comparison with the INTEGER column relies
        // on SQLite's type affinity.
        findByCursorSql.append("` WHERE `cursor`='");
        findByCursorSql.append(cursor);
        findByCursorSql.append("' AND `del`!=1");
        List<Map<String, String>> queryRowsForKey = queryRowsForKey(accountId, groupId, findByCursorSql.toString());
        if (queryRowsForKey.isEmpty()) {
            return Optional.absent();
        }
        return Optional.of(ChatMessageMapper.fromMap(queryRowsForKey.get(0)));
    }

    /**
     * The TagStore override soft-deletes, by setting del to 1, every row whose cursor is in the
     * collection. The numbers are joined with commas.
     */
    @Override // app.cache.groupchat.TagStore
    public void addTagIds(long accountId, long groupId, Collection<Long> collection) {
        StringBuilder addTagIdsSql = new StringBuilder();
        addTagIdsSql.append("UPDATE `");
        addTagIdsSql.append(getTableNameForKey(accountId, groupId));
        addTagIdsSql.append("` SET `del`=1 WHERE `cursor` IN (");
        addTagIdsSql.append(Joiner.on(", ").join(collection));
        addTagIdsSql.append(")");
        executeForKey(accountId, groupId, addTagIdsSql.toString());
    }

    /**
     * Looks up one non-deleted row by uuid. A flagged or missing row gives absent, and since uuid
     * is the primary key, at most one row can match.
     */
    public Optional<RecallEvent> findByUuid(long accountId, long groupId, String uuid) {
        Optional<RecallEvent> absent = Optional.absent();
        StringBuilder findByUuidSql = new StringBuilder();
        findByUuidSql.append("SELECT `user_id`, `uuid`, `content`, `type`, `cursor`, `status`, `timestamp`, `direction`, `at_user_id_list`, `at_user_name_list`, `ref_user_id_list`, `ref_user_name_list`, `alt_msg`, `min_version`, `self_destruct_time`, `do_not_count`, `original_sender_id`, `at_all`, `viabot`, `viashare`, `et` FROM `");
        findByUuidSql.append(getTableNameForKey(accountId, groupId));
        findByUuidSql.append("` WHERE `uuid`='");
        findByUuidSql.append(escapeSqlLiteral(uuid));
        findByUuidSql.append("' AND `del`!=1");
        List<Map<String, String>> queryRowsForKey = queryRowsForKey(accountId, groupId, findByUuidSql.toString());
        if (!queryRowsForKey.isEmpty()) {
            return Optional.of(ChatMessageMapper.fromMap(queryRowsForKey.get(0)));
        }
        return absent;
    }

    /**
     * Returns up to `limit` non-deleted rows with a positive cursor at or after `cursor`, oldest first.
     */
    public List<RecallEvent> listFromCursor(long accountId, long groupId, long cursor, int limit) {
        // Reads forward from an inclusive start cursor in ascending order. Rows with cursor 0 or
        // below are left out even when the start cursor is not positive. Example: cursor 0 with
        // limit 20 returns the first 20 positive cursors.
        StringBuilder selectSql = new StringBuilder();
        selectSql.append("SELECT `user_id`, `uuid`, `content`, `type`, `cursor`, `status`, `timestamp`, `direction`, `at_user_id_list`, `at_user_name_list`, `ref_user_id_list`, `ref_user_name_list`, `alt_msg`, `min_version`, `self_destruct_time`, `do_not_count`, `original_sender_id`, `at_all`, `viabot`, `viashare`, `et` FROM `");
        selectSql.append(getTableNameForKey(accountId, groupId));
        selectSql.append("` WHERE `cursor`>0 AND `cursor`>=");
        selectSql.append(cursor);
        selectSql.append(" AND `del`!= 1 ORDER BY `cursor` LIMIT ");
        selectSql.append(limit);

        // cursor and limit bound this query
        List<Map<String, String>> queryRowsForKey = queryRowsForKey(accountId, groupId, selectSql.toString());
        ArrayList events = new ArrayList();
        for (Map<String, String> map : queryRowsForKey) {
            events.add(ChatMessageMapper.fromMap(map));
        }
        return events;
    }

    /**
     * Fetches the newest `limit` rows by cursor and hands them back oldest first.
     */
    public List<RecallEvent> listLatest(long accountId, long groupId, int limit) {
        StringBuilder selectLatestSql = new StringBuilder();
        selectLatestSql.append("SELECT `user_id`, `uuid`, `content`, `type`, `cursor`, `status`, `timestamp`, `direction`, `at_user_id_list`, `at_user_name_list`, `ref_user_id_list`, `ref_user_name_list`, `alt_msg`, `min_version`, `self_destruct_time`, `do_not_count`, `original_sender_id`, `at_all`, `viabot`, `viashare`, `et` FROM `");
        selectLatestSql.append(getTableNameForKey(accountId, groupId));
        selectLatestSql.append("` WHERE `del`!=1 ORDER BY `cursor` DESC LIMIT ");
        selectLatestSql.append(limit);
        List<Map<String, String>> queryRowsForKey = queryRowsForKey(accountId, groupId, selectLatestSql.toString());
        ArrayList events = new ArrayList();
        // rows come newest first; return them oldest first
        for (int index = queryRowsForKey.size() - 1; index >= 0; index--) {
            // Walks the DESC result from its end. Example: cursors 1..10 with limit 3 come back as
            // 10, 9, 8 and are returned as 8, 9, 10.
            events.add(ChatMessageMapper.fromMap(queryRowsForKey.get(index)));
        }
        return events;
    }

    /**
     * Returns the newest non-deleted row that has not expired at `time`. A row counts when et >=
     * time or et <= 0. Example: with time 1000, et -1 and et 1500 qualify, while et 500 does not.
     */
    public Optional<RecallEvent> findLatestVisible(long accountId, long groupId, long time) {
        StringBuilder findLatestVisibleSql = new StringBuilder();
        findLatestVisibleSql.append("SELECT `user_id`, `uuid`, `content`, `type`, `cursor`, `status`, `timestamp`, `direction`, `at_user_id_list`, `at_user_name_list`, `ref_user_id_list`, `ref_user_name_list`, `alt_msg`, `min_version`, `self_destruct_time`, `do_not_count`, `original_sender_id`, `at_all`, `viabot`, `viashare`, `et` FROM `");
        findLatestVisibleSql.append(getTableNameForKey(accountId, groupId));
        // The parentheses keep the OR inside the del condition, so a flagged row never qualifies
        // through its et value.
        findLatestVisibleSql.append("` WHERE `del`!=1 AND (`et`>=");
        findLatestVisibleSql.append(time);
        findLatestVisibleSql.append(" OR `et`<=0)");
        findLatestVisibleSql.append("ORDER BY `cursor` DESC LIMIT 1");
        List<Map<String, String>> queryRowsForKey = queryRowsForKey(accountId, groupId, findLatestVisibleSql.toString());
        if (queryRowsForKey.isEmpty()) {
            return Optional.absent();
        }
        return Optional.of(ChatMessageMapper.fromMap(queryRowsForKey.get(0)));
    }

    /**
     * Half-open range from fromCursor inclusive to toCursor exclusive, ascending, capped at limit.
     * Example: 10 to 15 returns at most cursors 10 to 14.
     */
    public List<RecallEvent> listCursorRange(long accountId, long groupId, long fromCursor, long toCursor, int limit) {
        StringBuilder listCursorRangeSql = new StringBuilder();
        listCursorRangeSql.append("SELECT `user_id`, `uuid`, `content`, `type`, `cursor`, `status`, `timestamp`, `direction`, `at_user_id_list`, `at_user_name_list`, `ref_user_id_list`, `ref_user_name_list`, `alt_msg`, `min_version`, `self_destruct_time`, `do_not_count`, `original_sender_id`, `at_all`, `viabot`, `viashare`, `et` FROM `");
        listCursorRangeSql.append(getTableNameForKey(accountId, groupId));
        listCursorRangeSql.append("` WHERE `cursor`>=");
        listCursorRangeSql.append(fromCursor);
        listCursorRangeSql.append(" AND `cursor`<");
        listCursorRangeSql.append(toCursor);
        listCursorRangeSql.append(" AND `del`!= 1 ORDER BY `cursor` LIMIT ");
        listCursorRangeSql.append(limit);
        List<Map<String, String>> queryRowsForKey = queryRowsForKey(accountId, groupId, listCursorRangeSql.toString());
        ArrayList events = new ArrayList();
        for (Map<String, String> map : queryRowsForKey) {
            events.add(ChatMessageMapper.fromMap(map));
        }
        return events;
    }

    /**
     * Returns every non-deleted row whose type is in the set, ascending by cursor and with no
     * limit, as an immutable copy.
     */
    public ImmutableList<RecallEvent> listByTypes(long accountId, long groupId, ImmutableSet<Integer> immutableSet) {
        StringBuilder listByTypesSql = new StringBuilder();
        listByTypesSql.append("SELECT `user_id`, `uuid`, `content`, `type`, `cursor`, `status`, `timestamp`, `direction`, `at_user_id_list`, `at_user_name_list`, `ref_user_id_list`, `ref_user_name_list`, `alt_msg`, `min_version`, `self_destruct_time`, `do_not_count`, `original_sender_id`, `at_all`, `viabot`, `viashare`, `et` FROM `");
        listByTypesSql.append(getTableNameForKey(accountId, groupId));
        listByTypesSql.append("` WHERE `type` IN(");
        listByTypesSql.append(Joiner.on(',').join(immutableSet));
        listByTypesSql.append(") AND `del`!=1 ORDER BY `cursor`");
        List<Map<String, String>> queryRowsForKey = queryRowsForKey(accountId, groupId, listByTypesSql.toString());
        ArrayList events = new ArrayList();
        for (Map<String, String> map : queryRowsForKey) {
            events.add(ChatMessageMapper.fromMap(map));
        }
        return ImmutableList.copyOf(events);
    }

    /**
     * Fetches non-deleted rows whose cursor is in the set. Each mapped record goes into a HashMap
     * under its getTimestamp() value, so two rows with the same timestamp keep only the one read
     * last.
     */
    public Map<Long, RecallEvent> findByCursors(long accountId, long groupId, Set<Long> set) {
        // skipNulls drops null elements, so a set that holds a null still builds a valid list of
        // numbers.
        String join = Joiner.on(",").skipNulls().join(set);
        StringBuilder findByCursorsSql = new StringBuilder();
        findByCursorsSql.append("SELECT `user_id`, `uuid`, `content`, `type`, `cursor`, `status`, `timestamp`, `direction`, `at_user_id_list`, `at_user_name_list`, `ref_user_id_list`, `ref_user_name_list`, `alt_msg`, `min_version`, `self_destruct_time`, `do_not_count`, `original_sender_id`, `at_all`, `viabot`, `viashare`, `et` FROM `");
        findByCursorsSql.append(getTableNameForKey(accountId, groupId));
        findByCursorsSql.append("` WHERE `cursor` IN (");
        findByCursorsSql.append(join);
        findByCursorsSql.append(") AND `del`!=1");
        List<Map<String, String>> queryRowsForKey = queryRowsForKey(accountId, groupId, findByCursorsSql.toString());
        // A raw HashMap, returned under the Map<Long, RecallEvent> signature.
        Map newHashMap = Maps.newHashMap();
        for (Map<String, String> map : queryRowsForKey) {
            MessageRecord fromMap = ChatMessageMapper.fromMap(map);
            newHashMap.put(fromMap.getTimestamp(), fromMap);
        }
        return newHashMap;
    }

    /**
     * Returns all non-deleted, non-SYSTEM rows at or after minCursor that are still SENDING. There
     * is no limit and no ORDER BY, so the row order is not defined here.
     */
    public List<RecallEvent> listPendingSending(long accountId, long groupId, long minCursor) {
        StringBuilder pendingSendingSql = new StringBuilder();
        pendingSendingSql.append("SELECT `user_id`, `uuid`, `content`, `type`, `cursor`, `status`, `timestamp`, `direction`, `at_user_id_list`, `at_user_name_list`, `ref_user_id_list`, `ref_user_name_list`, `alt_msg`, `min_version`, `self_destruct_time`, `do_not_count`, `original_sender_id`, `at_all`, `viabot`, `viashare`, `et` FROM `");
        pendingSendingSql.append(getTableNameForKey(accountId, groupId));
        pendingSendingSql.append("` WHERE `del`!=1 AND `type`!=");
        pendingSendingSql.append(ContentType.SYSTEM);
        pendingSendingSql.append(" AND `cursor`>=");
        pendingSendingSql.append(minCursor);
        pendingSendingSql.append(" AND `status`=");
        pendingSendingSql.append(MessageModel.Status.SENDING);
        List<Map<String, String>> queryRowsForKey = queryRowsForKey(accountId, groupId, pendingSendingSql.toString());
        List<RecallEvent> events = new ArrayList<>();
        for (Map<String, String> map : queryRowsForKey) {
            events.add(ChatMessageMapper.fromMap(map));
        }
        return events;
    }

    /**
     * Strict lower bound: rows with cursor greater than `cursor`, ascending, at most `limit`.
     * Example: cursor 10 starts at 11.
     */
    public List<RecallEvent> listAfterCursorLimit(long accountId, long groupId, long cursor, int limit) {
        StringBuilder listAfterCursorLimitSql = new StringBuilder();
        listAfterCursorLimitSql.append("SELECT `user_id`, `uuid`, `content`, `type`, `cursor`, `status`, `timestamp`, `direction`, `at_user_id_list`, `at_user_name_list`, `ref_user_id_list`, `ref_user_name_list`, `alt_msg`, `min_version`, `self_destruct_time`, `do_not_count`, `original_sender_id`, `at_all`, `viabot`, `viashare`, `et` FROM `");
        listAfterCursorLimitSql.append(getTableNameForKey(accountId, groupId));
        listAfterCursorLimitSql.append("` WHERE `cursor`>");
        listAfterCursorLimitSql.append(cursor);
        listAfterCursorLimitSql.append(" AND `del`!= 1 ORDER BY `cursor` LIMIT ");
        listAfterCursorLimitSql.append(limit);
        List<Map<String, String>> queryRowsForKey = queryRowsForKey(accountId, groupId, listAfterCursorLimitSql.toString());
        ArrayList events = new ArrayList();
        for (Map<String, String> map : queryRowsForKey) {
            events.add(ChatMessageMapper.fromMap(map));
        }
        return events;
    }

    /**
     * Takes the `limit` nearest rows below `cursor`, read in DESC order and reversed so the list
     * is returned oldest first. Example: cursor 10 with limit 3 reads 9, 8, 7 and returns 7, 8, 9.
     */
    public List<RecallEvent> listBeforeCursor(long accountId, long groupId, long cursor, int limit) {
        StringBuilder listBeforeCursorSql = new StringBuilder();
        listBeforeCursorSql.append("SELECT `user_id`, `uuid`, `content`, `type`, `cursor`, `status`, `timestamp`, `direction`, `at_user_id_list`, `at_user_name_list`, `ref_user_id_list`, `ref_user_name_list`, `alt_msg`, `min_version`, `self_destruct_time`, `do_not_count`, `original_sender_id`, `at_all`, `viabot`, `viashare`, `et` FROM `");
        listBeforeCursorSql.append(getTableNameForKey(accountId, groupId));
        listBeforeCursorSql.append("` WHERE `cursor`<");
        listBeforeCursorSql.append(cursor);
        listBeforeCursorSql.append(" AND `del`!= 1 ORDER BY `cursor` DESC LIMIT ");
        listBeforeCursorSql.append(limit);
        List<Map<String, String>> queryRowsForKey = queryRowsForKey(accountId, groupId, listBeforeCursorSql.toString());
        ArrayList events = new ArrayList();
        // The reverse walk turns the DESC page into ascending order.
        for (int size = queryRowsForKey.size() - 1; size >= 0; size--) {
            events.add(ChatMessageMapper.fromMap(queryRowsForKey.get(size)));
        }
        return events;
    }

    /**
     * Parameter order here is accountId, uuid, limit, groupId, unlike the sibling methods where
     * groupId comes second. The uuid is resolved to a cursor, and then the same strictly-before
     * page as listBeforeCursor is read.
     */
    public List<RecallEvent> listBeforeUuid(long accountId, String uuid, int limit, long groupId) {
        // An empty uuid means no anchor is given, so the newest page is returned instead.
        if (StringUtils.isEmpty(uuid)) {
            return listLatest(accountId, groupId, limit);
        }
        List<RecallEvent> events = new ArrayList<>();
        Optional<Long> findCursorByUuid = findCursorByUuid(accountId, groupId, uuid);
        // When the uuid is unknown or its cursor is 0 or below, the list stays empty instead of
        // falling back to listLatest.
        if (findCursorByUuid.isPresent()) {
            StringBuilder beforeUuidSql = new StringBuilder();
            beforeUuidSql.append("SELECT `user_id`, `uuid`, `content`, `type`, `cursor`, `status`, `timestamp`, `direction`, `at_user_id_list`, `at_user_name_list`, `ref_user_id_list`, `ref_user_name_list`, `alt_msg`, `min_version`, `self_destruct_time`, `do_not_count`, `original_sender_id`, `at_all`, `viabot`, `viashare`, `et` FROM `");
            beforeUuidSql.append(getTableNameForKey(accountId, groupId));
            beforeUuidSql.append("` WHERE `cursor`<");
            beforeUuidSql.append(findCursorByUuid.get());
            beforeUuidSql.append(" AND `del`!= 1 ORDER BY `cursor` DESC LIMIT ");
            beforeUuidSql.append(limit);
            List<Map<String, String>> queryRowsForKey = queryRowsForKey(accountId, groupId, beforeUuidSql.toString());
            for (int size = queryRowsForKey.size() - 1; size >= 0; size--) {
                events.add(ChatMessageMapper.fromMap(queryRowsForKey.get(size)));
            }
        }
        return events;
    }

    /**
     * Counts incoming, non-deleted rows after `cursor` whose do_not_count is 0. The status is not
     * checked, so rows already read are counted too.
     */
    public int countUnreadAfter(long accountId, long groupId, long cursor) {
        StringBuilder unreadCountSql = new StringBuilder();
        unreadCountSql.append("SELECT COUNT(`cursor`) FROM `");
        unreadCountSql.append(getTableNameForKey(accountId, groupId));
        unreadCountSql.append("` WHERE `cursor`>");
        unreadCountSql.append(cursor);
        unreadCountSql.append(" AND `direction`=");
        unreadCountSql.append(MessageModel.Direction.IN);
        unreadCountSql.append(" AND `del`!=1 AND `do_not_count`=0");
        // A missing value becomes 0, and the long count is narrowed with intValue.
        int readIntValue = readLongForKey(accountId, groupId, unreadCountSql.toString()).or(0L).intValue();
        // Any result of 0 or below is returned as 0.
        if (readIntValue > 0) {
            return readIntValue;
        }
        return 0;
    }

    /**
     * The status is read from a non-deleted row only. The integer read is handed to
     * MessageModel.Status.from as is.
     */
    public MessageModel.Status getStatusByUuid(long accountId, long groupId, String uuid) {
        // ensureKeyCreated runs first because readIntValue receives no key.
        ensureKeyCreated(accountId, groupId);
        StringBuilder statusSql = new StringBuilder();
        statusSql.append("SELECT `status` FROM `");
        statusSql.append(getTableNameForKey(accountId, groupId));
        statusSql.append("` WHERE `uuid`='");
        statusSql.append(escapeSqlLiteral(uuid));
        statusSql.append("' AND `del`!=1");
        return MessageModel.Status.from(readIntValue(statusSql.toString()));
    }

    /**
     * Collects cursors of TEXT-type rows sent by any of the given user ids. Rows flagged as
     * deleted are included, and each returned string is parsed with Long.parseLong into a HashSet.
     */
    public Set<Long> findCursorsByUserIds(long accountId, long groupId, Set<Long> set) {
        StringBuilder userCursorSql = new StringBuilder();
        userCursorSql.append("SELECT `cursor` FROM `");
        userCursorSql.append(getTableNameForKey(accountId, groupId));
        userCursorSql.append("` WHERE `user_id` IN (");
        userCursorSql.append(Joiner.on(", ").join(set));
        userCursorSql.append(") AND `type`=");
        userCursorSql.append(ContentType.TEXT.getValue());

        // Values come back as strings and are turned into Long one by one below; a non-numeric
        // value would make parseLong throw NumberFormatException.
        List<String> queryStringListForKey = queryStringListForKey(accountId, groupId, userCursorSql.toString());
        HashSet hashSet = new HashSet();
        for (String str : queryStringListForKey) {
            hashSet.add(Long.parseLong(str));
        }
        return hashSet;
    }

    /**
     * Returns the raw value from readLongValue with no del filter, so a soft-deleted row still
     * reports its timestamp.
     */
    public long getTimestampByUuid(long accountId, long groupId, String uuid) {
        ensureKeyCreated(accountId, groupId);
        StringBuilder timestampSql = new StringBuilder();
        timestampSql.append("SELECT `timestamp` FROM `");
        timestampSql.append(getTableNameForKey(accountId, groupId));
        timestampSql.append("` WHERE `uuid`='");
        timestampSql.append(escapeSqlLiteral(uuid));
        timestampSql.append("'");
        return readLongValue(timestampSql.toString());
    }

    /**
     * True when any row holds this cursor, including rows flagged as deleted. EXISTS yields 1 or
     * 0.
     */
    public boolean hasCursor(long accountId, long groupId, long cursor) {
        ensureKeyCreated(accountId, groupId);
        StringBuilder cursorExistsSql = new StringBuilder();
        cursorExistsSql.append("SELECT EXISTS (SELECT `uuid` FROM `");
        cursorExistsSql.append(getTableNameForKey(accountId, groupId));
        cursorExistsSql.append("` WHERE `cursor`=");
        cursorExistsSql.append(cursor);
        cursorExistsSql.append(")");
        return 1 == readIntValue(cursorExistsSql.toString());
    }

    /**
     * True when the uuid is stored at all, flagged as deleted or not. Inserts use this same uuid
     * as the primary key.
     */
    public boolean hasUuid(long accountId, long groupId, String uuid) {
        ensureKeyCreated(accountId, groupId);
        StringBuilder uuidExistsSql = new StringBuilder();
        uuidExistsSql.append("SELECT EXISTS (SELECT `uuid` FROM `");
        uuidExistsSql.append(getTableNameForKey(accountId, groupId));
        uuidExistsSql.append("` WHERE `uuid`='");
        uuidExistsSql.append(escapeSqlLiteral(uuid));
        uuidExistsSql.append("')");
        return 1 == readIntValue(uuidExistsSql.toString());
    }

    /**
     * The fixed base name returned for this cache. The per-key helpers used above, such as
     * getTableNameForKey, are inherited from AbstractTypedCache.
     */
    @Override
    public final String getTableName() {
        return "group_chat_message";
    }
}
