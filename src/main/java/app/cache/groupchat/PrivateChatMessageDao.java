/*
 * Stores one-to-one chat messages in a SQLite table for each owner. Writes build SQL text from
 * StateChangeEvent values, and reads turn rows back into events through SignalMessageMapper. Every
 * public method takes the owning userId, which picks both the table, through getTableNameFor, and
 * the target of the executeSql and query helpers. The other party of a conversation is held in the
 * user_id column. Rows are ordered and paged by cursor, and most removal is soft, through the del
 * flag that listing queries filter out. An in-memory set of encrypted uuids is shared by the
 * insert builders, isEncrypted and updateContentAndEncryption, so markEncrypted must run before a
 * message is inserted for its encryption column to be 1.
 */
package app.cache.groupchat;

import app.cache.db.AbstractSqlCache;
import app.cache.mapper.SignalMessageMapper;
import app.cache.model.message.MessageRecord;
import app.db.Database;
import app.message.model.MessageContent.ContentType;
import app.model.message.MessageModel;
import app.model.message.MessageModel.Direction;
import app.model.message.MessageModel.Status;
import im.chat.event.StateChangeEvent;

import com.google.common.base.Joiner;
import com.google.common.base.Optional;
import com.google.common.base.Strings;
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
 * Also implements TagStore, and those overrides work on the same message rows. Most of them filter
 * by user_id equal to the tagId argument, but addTagIds matches cursors only.
 */
public final class PrivateChatMessageDao extends AbstractSqlCache implements TagStore{
    // uuids of messages whose content is still encrypted; stored with encryption=1 on insert
    private Set<String> encryptedUuids = new HashSet<>();

    @Override
    protected String getTableName() {
        return "private_chat_message";
    }

    public PrivateChatMessageDao(Database database, String namespace) {
        super(database, namespace);
    }

    @Override
    protected ImmutableList<String> getCreateTableSql(long userId) {
        // The list is ordered so the table exists before its indexes are created, and every
        // statement uses IF NOT EXISTS, so running it again on an existing table changes nothing.
        // Index names embed userId because each owner has its own table and SQLite index names
        // share one namespace. The unique index on cursor means two rows can never share a cursor,
        // so a cursor clash counts like a uuid clash for the INSERT OR IGNORE and INSERT OR
        // REPLACE statements below.
        return ImmutableList.of(
                "CREATE TABLE IF NOT EXISTS `" + getTableNameFor(userId) + "` (" +
                        "`uuid` TEXT PRIMARY KEY, " +
                        "`user_id` INTEGER NOT NULL, " +
                        "`content` TEXT NOT NULL, " +
                        "`content_type` INTEGER NOT NULL, " +
                        "`cursor` INTEGER, " +
                        "`timestamp` INTEGER NOT NULL, " +
                        "`status` INTEGER NOT NULL, " +
                        "`direction` INTEGER NOT NULL, " +
                        "`del` INTEGER NOT NULL DEFAULT 0, " +
                        "`alt_msg` TEXT NOT NULL DEFAULT '', " +
                        "`ref_user_id_list` TEXT NOT NULL DEFAULT '', " +
                        "`ref_user_name_list` TEXT NOT NULL DEFAULT '', " +
                        "`min_version` TEXT NOT NULL DEFAULT '', " +
                        "`viabot` TEXT NOT NULL DEFAULT '', " +
                        "`self_destruct_time` INTEGER NOT NULL DEFAULT 0, " +
                        "`do_not_count` INTEGER NOT NULL DEFAULT 0, " +
                        "`original_sender_id` INTEGER NOT NULL DEFAULT -1, " +
                        "`viashare` TEXT NOT NULL DEFAULT '',"+
                        "`encryption` INTEGER NOT NULL DEFAULT 0"+
                        ")",

                "CREATE UNIQUE INDEX IF NOT EXISTS " + getName() +
                        "private_chat_message_cursor_idx_" + userId +
                        " ON " + getTableNameFor(userId) + " (cursor)",

                "CREATE INDEX IF NOT EXISTS " + getName() +
                        "private_chat_message_status_idx_" + userId +
                        " ON " + getTableNameFor(userId) + " (status)",

                "CREATE INDEX IF NOT EXISTS " + getName() +
                        "private_chat_message_room_id_idx_" + userId +
                        " ON " + getTableNameFor(userId) + " (user_id)",

                "CREATE INDEX IF NOT EXISTS " + getName() +
                        "private_chat_message_status_cursor_idx_" + userId +
                        " ON " + getTableNameFor(userId) + " (status, cursor)"
        );
    }


    /**
     * Uses INSERT OR IGNORE, so a message whose uuid or cursor already exists in the table is left
     * untouched; replaceMessage is the overwriting path.
     */
    public void insertMessage(long userId, StateChangeEvent msg){
        String sql = buildInsertIgnoreSql(userId, msg);
        executeSql(userId, sql);
    }

    /**
     * Values bind to the column list purely by position, so adding or moving a column means
     * changing both lists here and in buildInsertOrReplaceSql. Text goes through escapeString or
     * escapeValue inside single quotes, while numbers are inlined bare. Absent optionals become -1
     * and an empty string, the same values the schema uses as defaults for those positions. The
     * encryption flag is 1 only if markEncrypted ran earlier for this uuid.
     */
    private String buildInsertIgnoreSql(long userId, StateChangeEvent msg) {
        int encryption = getEncryptedUuids().contains(msg.getUuid()) ? 1 : 0;
        return "INSERT OR IGNORE INTO `" + getTableNameFor(userId) + "` " +
                "(`uuid`, `user_id`, `content`, `content_type`, `cursor`, `timestamp`, `status`, " +
                "`direction`, `alt_msg`, `ref_user_id_list`, `ref_user_name_list`, `min_version`, `self_destruct_time`, `do_not_count`, `original_sender_id`, `viabot`, `viashare`, encryption " +
                ") VALUES (" +
                "'" + escapeValue(msg.getUuid()) + "', " +
                msg.getDuration() + ", " +
                "'" + escapeString(msg.getBody()) + "', " +
                msg.getSequence() + ", " +
                msg.getTimestamp() + ", " +
                msg.getMessageId() + ", " +
                msg.getStatus() + ", " +
                msg.getMessageType() + ", " +
                "'" + escapeString(msg.getContent()) + "', " +
                "'" + escapeValue(msg.getTargetUuid()) + "', " +
                "'" + escapeString(msg.getSourceId()) + "', " +
                "'" + escapeValue(msg.getMimeType()) + "', " +
                msg.getPriority() + ", " +
                (msg.isRead() ? 1 : 0) + ", " +
                msg.getDeadline().or(-1L) + ", " +
                "'" + escapeString(msg.getThumbnail().or("")) + "', " +
                "'" + escapeString(msg.getExtra()) + "', " +
                (encryption)+
                " )";
    }

    /**
     * Takes the same values in the same column order as buildInsertIgnoreSql, but a row clashing
     * on uuid or on the unique cursor is deleted and inserted anew. A column missing from the
     * list, such as del, therefore returns to its default 0, and a soft-deleted message becomes
     * visible again.
     */
    private String buildInsertOrReplaceSql(long userId, StateChangeEvent msg) {
        int encryption = getEncryptedUuids().contains(msg.getUuid()) ? 1 : 0;
        return "INSERT OR REPLACE INTO `" + getTableNameFor(userId) + "` " +
                "(`uuid`, `user_id`, `content`, `content_type`, `cursor`, `timestamp`, `status`, " +
                "`direction`, `alt_msg`, `ref_user_id_list`, `ref_user_name_list`, `min_version`, `self_destruct_time`, `do_not_count`, `original_sender_id`, `viabot`, `viashare`, encryption " +
                ") VALUES (" +
                "'" + escapeValue(msg.getUuid()) + "', " +
                msg.getDuration() + ", " +
                "'" + escapeString(msg.getBody()) + "', " +
                msg.getSequence() + ", " +
                msg.getTimestamp() + ", " +
                msg.getMessageId() + ", " +
                msg.getStatus() + ", " +
                msg.getMessageType() + ", " +
                "'" + escapeString(msg.getContent()) + "', " +
                "'" + escapeValue(msg.getTargetUuid()) + "', " +
                "'" + escapeString(msg.getSourceId()) + "', " +
                "'" + escapeValue(msg.getMimeType()) + "', " +
                msg.getPriority() + ", " +
                (msg.isRead() ? 1 : 0) + ", " +
                msg.getDeadline().or(-1L) + ", " +
                "'" + escapeString(msg.getThumbnail().or("")) + "', " +
                "'" + escapeString(msg.getExtra()) + "' , " +
                encryption +
                " )";
    }

    /**
     * Turns any value into text with String.valueOf before escaping, so a null becomes the text
     * null rather than SQL NULL; callers add the surrounding quotes.
     */
    private String escapeValue(Object value) {
        return escapeString(String.valueOf(value));
    }

    /**
     * Escapes each value and joins the results with quote-comma-space-quote, leaving the outer
     * quotes to the caller. For example, a and b become a', 'b, which setTags wraps into ('a',
     * 'b'). An empty collection yields an empty string, giving ('').
     */
    private String joinEscaped(Collection<String> values) {
        List<String> escaped = new ArrayList<>();
        for (String value : values) {
            escaped.add(escapeValue(value));
        }
        return Joiner.on("', '").join(escaped);
    }

    /**
     * Changes only the timer of one uuid. listTags later picks up READ rows whose
     * self_destruct_time is above zero.
     */
    public void updateSelfDestructTime(long userId, String msgUuid, int time){
        executeSql(userId, "UPDATE `" + getTableNameFor(userId) + "` SET " +
                "`self_destruct_time`=" + time +
                " WHERE `uuid`='" + escapeValue(msgUuid) + "'");
    }

    /**
     * An empty list returns without touching the database. Otherwise each message gets its own
     * INSERT OR IGNORE, so when the list holds duplicates, the copy written first is kept.
     */
    public void insertMessages(long userId, List<StateChangeEvent> msgList) {
        if (!msgList.isEmpty()) {
            List<String> sqlList = buildInsertSqls(userId, msgList);
            executeSqlBatch(userId, sqlList);
        }
    }

    /**
     * Builds one statement per message, in the same order as msgList.
     */
    private List<String> buildInsertSqls(long userId, List<StateChangeEvent> msgList) {
        List<String> sqls = new ArrayList<>();

        for (StateChangeEvent msg : msgList) {
            sqls.add(buildInsertIgnoreSql(userId, msg));
        }
        return sqls;
    }

    /**
     * Creates or overwrites the row in a single INSERT OR REPLACE statement.
     */
    public void replaceMessage(long userId, StateChangeEvent msg) {
        executeSql(userId, buildInsertOrReplaceSql(userId, msg));
    }

    /**
     * Has exactly the same effect as replaceMessage.
     */
    public void replaceMessageRecord(long userId, StateChangeEvent message) {
        replaceMessage(userId, message);
    }

    /**
     * Replaces only the content. The encryption column and the in-memory set are left as they are,
     * unlike in updateContentAndEncryption, and a uuid with no row changes nothing.
     */
    public void updateContent(long userId, String uuid, String content) {
        String sql = "UPDATE `" + getTableNameFor(userId) + "` SET " +
                "`content`='" + escapeString(content) + "'" +
                " WHERE `uuid`='" + escapeValue(uuid) + "'";
        executeSql(userId, sql);
    }

    /**
     * Writes the content and the flag together: isDecrypted true stores 0 and false stores 1. A
     * false value does not add the uuid to the in-memory set; only markEncrypted does that.
     */
    public void updateContentAndEncryption(long userId, String uuid, String content, boolean isDecrypted) {
        String sql = "UPDATE " + getTableNameFor(userId) + " SET " +
                "content = '" + escapeString(content) + "' , " +
                "encryption = " + (isDecrypted ? 0 : 1) +
                " WHERE uuid = '" + escapeValue(uuid) + "'";
        // The uuid must leave the set on decryption, because isEncrypted checks the set before the
        // table and would otherwise keep answering true. The set is changed before executeSql
        // runs.
        if (isDecrypted && getEncryptedUuids().contains(uuid)) {
            getEncryptedUuids().remove(uuid);
        }
        executeSql(userId, sql);
    }

    /**
     * An empty list is skipped; otherwise one INSERT OR REPLACE per message is sent as a single
     * batch.
     */
    public void replaceMessages(long userId, List<StateChangeEvent> msgList) {
        if (!msgList.isEmpty()) {
            List<String> sqlList = new ArrayList<>();
            for (StateChangeEvent msg : msgList) {
                sqlList.add(buildInsertOrReplaceSql(userId, msg));
            }
            executeSqlBatch(userId, sqlList);
        }
    }

    /**
     * Records the uuid in memory only, with no table write. It affects rows built afterwards by
     * both insert builders and the answers of isEncrypted, so call it before insertMessage or
     * replaceMessage for that uuid.
     */
    public void markEncrypted(String uuid){
        encryptedUuids.add(uuid);
    }


    /**
     * Removes the row for good, unlike markDeletedByUuid, which only sets del.
     */
    public void deleteByUuid(long userId, String uuid) {
        executeSql(userId, "DELETE FROM `" + getTableNameFor(userId) + "` WHERE `uuid`='" + escapeValue(uuid) + "'");
    }

    /**
     * Physically removes the conversation's rows whose cursor is strictly below the given one:
     * cursor 100 deletes 99 but keeps 100. markDeletedBeforeCursor is the soft, inclusive
     * counterpart.
     */
    public void deleteBeforeCursor(long userId, long otherUserId, long cursor) {
        String sql = "DELETE FROM `" + getTableNameFor(userId) + "` WHERE `cursor`<" + cursor +
                " AND `user_id`=" + otherUserId;
        executeSql(userId, sql);
    }

    /**
     * Matches within one conversation and does not filter del, so soft-deleted rows are still
     * found. The unique cursor index lets at most one row match, and no match gives absent.
     */
    public Optional<StateChangeEvent> findByCursor(long userId, long otherUserId, long cursor) {
        // The column list shared by the read queries leaves out del and encryption, so mapped
        // events carry neither; isEncrypted reads the flag.
        String sql = "SELECT `content`, `content_type`, `uuid`, `cursor`, `timestamp`, `status`, `direction`, `ref_user_id_list`, `ref_user_name_list`, `user_id`, `alt_msg`, `min_version`, `self_destruct_time`, `do_not_count`, `original_sender_id`, `viabot`, `viashare` " +
                " FROM `" + getTableNameFor(userId) + "` " +
                "WHERE `cursor`='" + cursor + "' AND `user_id`=" + otherUserId;
        List<Map<String, String>> rows = queryRows(userId, sql);
        if(rows.isEmpty())
            return Optional.absent();

        return Optional.of(SignalMessageMapper.fromMap(rows.get(0)));
    }

    /**
     * Lookup across the owner's whole table that includes soft-deleted rows; absent when the uuid
     * is unknown.
     */
    public Optional<StateChangeEvent> findByUuid(long userId, String uuid) {
        String sql = "SELECT `content`, `content_type`, `uuid`, `cursor`, `timestamp`, `status`, `direction`, `ref_user_id_list`, `ref_user_name_list`, `user_id`, `alt_msg`, `min_version`, `self_destruct_time`, `do_not_count`, `original_sender_id`, `viabot`, `viashare` " +
                " FROM `" + getTableNameFor(userId) + "` " +
                "WHERE `uuid`='" + escapeValue(uuid) + "'";
        List<Map<String, String>> rows = queryRows(userId, sql);
        if(rows.isEmpty())
            return Optional.absent();

        return Optional.of(SignalMessageMapper.fromMap(rows.get(0)));
    }

    /**
     * Ascending page that starts at startCursor inclusive and skips soft-deleted rows. The
     * cursor>0 clause drops rows with a zero or negative cursor even when startCursor is lower.
     * For example, cursors 0, 5, 6 and 7 with startCursor 0 and limit 2 give 5 and 6.
     */
    public ImmutableList<StateChangeEvent> listMessagesFromCursor(long userId, long otherUserId,
                                                             long startCursor, int limit) {
        List<StateChangeEvent> msgList = new ArrayList<>();

        String sql = "SELECT `content`, `content_type`, `uuid`, `cursor`, `timestamp`, `status`, `direction`, `ref_user_id_list`, `ref_user_name_list`, `user_id`, `alt_msg`, `min_version`, `self_destruct_time`, `do_not_count`, `original_sender_id`, `viabot`, `viashare` " +
                " FROM " + getTableNameFor(userId) + " " +
                "WHERE user_id=" + otherUserId + " AND cursor>0 AND cursor>=" + startCursor + " AND del!=1 " +
                "ORDER BY cursor" +
                " LIMIT " + limit;
        List<Map<String, String>> rows = queryRows(userId, sql);

        for (Map<String, String> row : rows) {
            msgList.add(SignalMessageMapper.fromMap(row));
        }

        return ImmutableList.copyOf(msgList);
    }
    /**
     * Reads the cursor whether or not the row is soft-deleted; queryOptionalLong decides how a
     * missing row is reported.
     */
    public Optional<Long> findCursorByUuid(long userId, String uuid) {
        String sql = "SELECT `cursor` FROM `" + getTableNameFor(userId) + "` " +
                "WHERE `uuid`='" + escapeValue(uuid) + "'";
        return queryOptionalLong(userId, sql);
    }

    /**
     * Moves one message to a new status, cursor and timestamp in one statement. Because cursor is
     * uniquely indexed, the new cursor must not already belong to another row of this table.
     */
    public void updateStatusCursorTimestamp(long userId, String uuid,
                                            long cursor, long timestamp, MessageModel.Status status) {
        String sql = "UPDATE `" + getTableNameFor(userId) + "` " +
                "SET " +
                "`status`=" + status +
                ", `cursor`=" + cursor +
                ", `timestamp`=" + timestamp +
                " WHERE `uuid`='" + escapeValue(uuid) + "'";
        executeSql(userId, sql);
    }

    /**
     * Sets the status without checking the current one, unlike buildMarkReadSql, which only
     * advances SERVER_RECEIVED rows.
     */
    public void updateStatus(long userId, String uuid, MessageModel.Status status) {
        executeSql(userId,
                "UPDATE `" + getTableNameFor(userId) + "` SET `status`=" + status +
                        " WHERE `uuid`='" + escapeValue(uuid) + "'");
    }

    /**
     * Reads newest first so LIMIT keeps the latest rows, then the loop below reverses them into
     * ascending order. For example, with cursors 1 to 10 and limit 3, the query returns 10, 9, 8
     * and the result is 8, 9, 10.
     */
    public ImmutableList<StateChangeEvent> listRecentMessages(long userId, long otherUserId, int limit) {
        String sql = "SELECT `content`, `content_type`, `uuid`, `cursor`, `timestamp`, `status`, `direction`, `ref_user_id_list`, `ref_user_name_list`, `user_id`, `alt_msg`, `min_version`, `self_destruct_time`, `do_not_count`, `original_sender_id`, `viabot`, `viashare` " +
                " FROM `" + getTableNameFor(userId) + "` " +
                "WHERE `user_id`=" + otherUserId + " AND `del`!=1 " +
                "ORDER BY `cursor` DESC LIMIT " + limit;
        List<Map<String, String>> rows = queryRows(userId, sql);

        ImmutableList.Builder<StateChangeEvent> builder = new ImmutableList.Builder<>();
        for(int i=rows.size()-1; i>=0; --i)
            builder.add(SignalMessageMapper.fromMap(rows.get(i)));

        return builder.build();
    }

    /**
     * Returns the newest non-deleted message of the conversation in either direction, or absent
     * for a conversation with no such rows.
     */
    public Optional<StateChangeEvent> findLatestMessage(long userId, long otherUserId) {
        Optional<StateChangeEvent> last = Optional.absent();
        String sql = "SELECT `content`, `content_type`, `uuid`, `cursor`, `timestamp`, `status`, `direction`, `ref_user_id_list`, `ref_user_name_list`, `user_id`, `alt_msg`, `min_version`, `self_destruct_time`, `do_not_count`, `original_sender_id`, `viabot`, `viashare` " +
                " FROM `" + getTableNameFor(userId) + "` " +
                "WHERE `user_id`=" + otherUserId + " AND `del`!=1 " +
                "ORDER BY `cursor` DESC LIMIT 1";
        List<Map<String, String>> rows = queryRows(userId, sql);
        if(!rows.isEmpty()) {
            last = Optional.of(SignalMessageMapper.fromMap(rows.get(0)));
        }

        return last;
    }
    /**
     * Returns the highest cursor among inbound messages from the other user; soft-deleted rows
     * count too, since del is not filtered.
     */
    public long findMaxInboundCursor(long userId, long otherUserId) {
        String sql = "SELECT MAX(`cursor`) FROM `" + getTableNameFor(userId) + "` " +
                "WHERE `user_id`=" + otherUserId + " AND `direction`=" + Direction.IN;
        return readLongValue(sql);
    }

    /**
     * An empty set returns an empty map without querying. Otherwise the cursors are inlined as a
     * comma list, so {3, 7} gives IN (3,7).
     */
    public Map<Long, StateChangeEvent> findMessagesByCursors(
            long userId, long otherUserId, Set<Long> cursorSet) {
        Map msgMap = Maps.newHashMap();
        if (!cursorSet.isEmpty()) {
            String cursorStr = Joiner.on(",").join(cursorSet);
            String sql = "SELECT `content`, `content_type`, `uuid`, `cursor`, `timestamp`, `status`, `direction`, `ref_user_id_list`, `ref_user_name_list`, `user_id`, `alt_msg`, `min_version`, `self_destruct_time`, `do_not_count`, `original_sender_id`, `viabot`, `viashare` " +
                    " FROM `" + getTableNameFor(userId) + "` " +
                    "WHERE `user_id`=" + otherUserId + " AND `cursor` IN (" + cursorStr + ") AND `del`!=1 " +
                    "ORDER BY `cursor`";
            List<Map<String, String>> rows = queryRows(userId, sql);
            for (Map<String, String> row : rows) {
                MessageRecord message = SignalMessageMapper.fromMap(row);
                // The key is the record's timestamp, not its cursor. Rows arrive in ascending
                // cursor order, so a later row with the same timestamp replaces the earlier entry.
                msgMap.put(message.getTimestamp(), message);
            }
        }
        return msgMap;
    }

    /**
     * Covers the half-open range from fromCursor inclusive to toCursor exclusive, ascending, with
     * at most limit rows and soft-deleted rows skipped. For example, from 10 to 20 with limit 5
     * yields cursors 10 to 14 when all exist.
     */
    public List<StateChangeEvent> listMessagesInRange(long userId, long otherUserId, long fromCursor, long toCursor, int limit) {
        String sql = "SELECT `content`, `content_type`, `uuid`, `cursor`, `timestamp`, `status`, `direction`, `ref_user_id_list`, `ref_user_name_list`, `user_id`, `alt_msg`, `min_version`, `self_destruct_time`, `do_not_count`, `original_sender_id`, `viabot`, `viashare` " +
                " FROM `" + getTableNameFor(userId) + "` " +
                "WHERE user_id=" + otherUserId +
                " AND `cursor`>=" + fromCursor +
                " AND `cursor`<" + toCursor +
                " AND `del`!= 1 " +
                "ORDER BY `cursor`" +
                " LIMIT " + limit;
        List<Map<String, String>> rows = queryRows(userId, sql);
        List<StateChangeEvent> list = new ArrayList<>();
        for(Map<String, String> row : rows) {
            list.add(SignalMessageMapper.fromMap(row));
        }
        return list;
    }

    /**
     * Hard-deletes the rows of conversation tagId whose uuid is in tagSet, quoting the uuids
     * through joinEscaped.
     */
    @Override
    public void setTags(long userId, long tagId, ImmutableSet<String> tagSet) {
        executeSql(userId, "DELETE FROM `" + getTableNameFor(userId) + "` " +
                "WHERE `uuid` IN ('" + joinEscaped(tagSet) + "') " +
                "AND `user_id`=" + tagId);
    }
    /**
     * Returns every non-deleted message of the conversation whose content_type is in typeSet,
     * ascending by cursor and with no limit.
     */
    public ImmutableList<StateChangeEvent> listMessagesByContentTypes(long userId, long otherUserId,
                                                                      ImmutableSet<Integer> typeSet) {
        List<StateChangeEvent> msgList = new ArrayList<>();
        String sql = "SELECT `content`, `content_type`, `uuid`, `cursor`, `timestamp`, `status`, `direction`, `ref_user_id_list`, `ref_user_name_list`, `user_id`, `alt_msg`, `min_version`, `self_destruct_time`, `do_not_count`, `original_sender_id`, `viabot`, `viashare` " +
                " FROM `" + getTableNameFor(userId) + "` " +
                "WHERE `user_id`=" + otherUserId + " " +
                "AND `content_type` IN(" + Joiner.on(',').join(typeSet) + ") " +
                "AND `del`!=1 " +
                "ORDER BY `cursor`";
        List<Map<String, String>> rows = queryRows(userId, sql);
        for(Map<String, String> row : rows) {
            msgList.add(SignalMessageMapper.fromMap(row));
        }

        return ImmutableList.copyOf(msgList);
    }
    /**
     * Takes the smallest cursor stored for the conversation, soft-deleted rows included; a result
     * of zero or below is reported as absent.
     */
    @Override
    public Optional<Long> findTagId(long userId, long tagId) {
        long cursor = queryLong(userId, "SELECT MIN(`cursor`) FROM `" + getTableNameFor(userId) + "` " +
                "WHERE `user_id`=" + tagId);
        return cursor > 0 ? Optional.of(cursor) : Optional.<Long>absent();
    }

    /**
     * Uses the same half-open cursor filter as listMessagesInRange, with fromTimestamp as the
     * exclusive upper bound on cursor, but newest first, so LIMIT keeps the rows nearest that
     * bound. For example, cursors 1 to 9, bounds 2 and 8 and limit 3 give 7, 6, 5.
     */
    public List<StateChangeEvent> listMessagesInRangeDesc(long userId, long otherUserId, long fromCursor, long fromTimestamp, int limit) {
        String sql = "SELECT `content`, `content_type`, `uuid`, `cursor`, `timestamp`, `status`, `direction`, `ref_user_id_list`, `ref_user_name_list`, `user_id`, `alt_msg`, `min_version`, `self_destruct_time`, `do_not_count`, `original_sender_id`, `viabot`, `viashare` " +
                " FROM `" + getTableNameFor(userId) + "` " +
                "WHERE user_id=" + otherUserId +
                " AND `cursor`>=" + fromCursor +
                " AND `cursor`<" + fromTimestamp +
                " AND `del`!= 1 " +
                "ORDER BY `cursor` DESC" +
                " LIMIT " + limit;
        List<Map<String, String>> rows = queryRows(userId, sql);
        List<StateChangeEvent> list = new ArrayList<>();
        for(Map<String, String> row : rows) {
            list.add(SignalMessageMapper.fromMap(row));
        }
        return list;
    }
    /**
     * Takes the largest cursor for the conversation, soft-deleted rows included; zero or below
     * becomes absent. With findTagId it gives both ends of the stored range.
     */
    @Override
    public Optional<Long> findOwnerId(long userId, long tagId) {
        long cursor = queryLong(userId, "SELECT MAX(`cursor`) FROM `" + getTableNameFor(userId) + "` " +
                "WHERE `user_id`=" + tagId);
        return cursor > 0 ? Optional.of(cursor) : Optional.<Long>absent();
    }

    /**
     * Ascending, half-open cursor range with fromTimestamp as the exclusive upper bound and no
     * limit, so the whole range is read at once.
     */
    public List<StateChangeEvent> listMessagesInRangeAsc(long userId, long otherUserId, long fromCursor, long fromTimestamp) {
        String sql = "SELECT `content`, `content_type`, `uuid`, `cursor`, `timestamp`, `status`, `direction`, `ref_user_id_list`, `ref_user_name_list`, `user_id`, `alt_msg`, `min_version`, `self_destruct_time`, `do_not_count`, `original_sender_id`, `viabot`, `viashare` " +
                " FROM `" + getTableNameFor(userId) + "` " +
                "WHERE user_id=" + otherUserId +
                " AND `cursor`>=" + fromCursor +
                " AND `cursor`<" + fromTimestamp +
                " AND `del`!= 1 " +
                "ORDER BY `cursor` ";
        List<Map<String, String>> rows = queryRows(userId, sql);
        List<StateChangeEvent> list = new ArrayList<>();
        for(Map<String, String> row : rows) {
            list.add(SignalMessageMapper.fromMap(row));
        }
        return list;
    }

    /**
     * Removes every row of conversation tagId, soft-deleted ones included.
     */
    @Override
    public void removeTag(long userId, long tagId) {
        executeSql(userId, "DELETE FROM `" + getTableNameFor(userId) + "` WHERE `user_id`='" + tagId + "'");
    }

    /**
     * Runs the same query as listMessagesInRangeAsc, with the exclusive upper bound passed as
     * toCursor.
     */
    public List<StateChangeEvent> listMessagesInRangeAscAll(long userId, long otherUserId, long fromCursor, long toCursor) {
        String sql = "SELECT `content`, `content_type`, `uuid`, `cursor`, `timestamp`, `status`, `direction`, `ref_user_id_list`, `ref_user_name_list`, `user_id`, `alt_msg`, `min_version`, `self_destruct_time`, `do_not_count`, `original_sender_id`, `viabot`, `viashare` " +
                " FROM `" + getTableNameFor(userId) + "` " +
                "WHERE user_id=" + otherUserId +
                " AND `cursor`>=" + fromCursor +
                " AND `cursor`<" + toCursor +
                " AND `del`!= 1 " +
                "ORDER BY `cursor` ";
        List<Map<String, String>> rows = queryRows(userId, sql);
        List<StateChangeEvent> list = new ArrayList<>();
        for(Map<String, String> row : rows) {
            list.add(SignalMessageMapper.fromMap(row));
        }
        return list;
    }

    /**
     * Collects the uuids of the conversation's READ messages that have a self-destruct time above
     * zero and a cursor at or after beginCursor; del is not checked here.
     */
    @Override
    public ImmutableSet<String> listTags(long userId, long tagId,
                                         long beginCursor) {
        String sql = "SELECT `uuid` FROM `" + getTableNameFor(userId) + "` " +
                "WHERE `self_destruct_time`>0 " +
                "AND `user_id`=" + tagId +
                " AND `status`=" + Status.READ.getValue() +
                " AND `cursor`>=" + beginCursor;
        return ImmutableSet.copyOf(queryStrings(userId, sql));
    }

    /**
     * Finds SENDING messages across all of the owner's conversations, excluding SYSTEM content and
     * soft-deleted rows. The lower bound is fromTimestamp minus intervalInMs, compared with
     * cursor: fromTimestamp 10000 and intervalInMs 3000 keep rows with cursor 7000 or more. No
     * order or limit is applied.
     */
    public List<StateChangeEvent> listSendingMessages(long userId, long fromTimestamp,
                                                 int intervalInMs) {
        String sql = "SELECT `content`, `content_type`, `uuid`, `cursor`, `timestamp`, `status`, `direction`, `ref_user_id_list`, `ref_user_name_list`, `user_id`, `alt_msg`, `min_version`, `self_destruct_time`, `do_not_count`, `original_sender_id`, `viabot`, `viashare` " +
                " FROM `" + getTableNameFor(userId) + "` " +
                "WHERE `del`!=1 AND `content_type`!=" + ContentType.SYSTEM + " " +
                "AND `cursor`>=" + (fromTimestamp - intervalInMs) +
                " AND `status`=" + Status.SENDING;
        List<Map<String, String>> rows = queryRows(userId, sql);
        List<StateChangeEvent> list = new ArrayList<>();
        for(Map<String, String> row : rows) {
            list.add(SignalMessageMapper.fromMap(row));
        }
        return list;
    }

    /**
     * Sets del=1 on rows whose cursor is in the collection, in any conversation of the owner,
     * since tagId is not part of the statement. An empty collection sends no statement.
     */
    @Override
    public void addTagIds(long userId, long tagId, Collection<Long> cursors) {
        if(!cursors.isEmpty()) {
            executeSql(userId, "UPDATE `" + getTableNameFor(userId) + "` " +
                    "SET `del`=1 " +
                    "WHERE `cursor` IN (" +
                    Joiner.on(", ").join(cursors) +
                    ")");
        }
    }

    /**
     * Returns the page after a cursor, exclusive and ascending, skipping soft-deleted rows: cursor
     * 5 with limit 2 returns 6 and 7 when present.
     */
    public ImmutableList<StateChangeEvent> listMessagesAfterCursor(long userId, long otherUserId,
                                                              long cursor, int limit) {
        List<StateChangeEvent> messageList = new ArrayList<>();
        String sql = "SELECT `content`, `content_type`, `uuid`, `cursor`, `timestamp`, `status`, `direction`, `ref_user_id_list`, `ref_user_name_list`, `user_id`, `alt_msg`, `min_version`, `self_destruct_time`, `do_not_count`, `original_sender_id`, `viabot`, `viashare` " +
                " FROM " + getTableNameFor(userId) + " " +
                "WHERE user_id=" + otherUserId +
                " AND cursor>" + cursor +
                " AND del!=1 " +
                "ORDER BY cursor" +
                " LIMIT " + limit;
        List<Map<String, String>> rows = queryRows(userId, sql);
        for (Map<String, String> row : rows) {
            messageList.add(SignalMessageMapper.fromMap(row));
        }
        return ImmutableList.copyOf(messageList);
    }

    /**
     * Returns the set itself rather than a copy, so a caller's changes are seen by the insert
     * builders and isEncrypted.
     */
    public Set<String> getEncryptedUuids() {
        return encryptedUuids;
    }

    /**
     * Returns the page before a cursor, exclusive. The newest-first query keeps the rows closest
     * to the cursor, and the reverse loop returns them ascending: cursor 10 with limit 3 reads 9,
     * 8, 7 and returns 7, 8, 9.
     */
    public ImmutableList<StateChangeEvent> listMessagesBeforeCursor(long userId, long otherUserId, long cursor, int limit) {
        List<StateChangeEvent> messageList = new ArrayList<>();

        String sql = "SELECT `content`, `content_type`, `uuid`, `cursor`, `timestamp`, `status`, `direction`, `ref_user_id_list`, `ref_user_name_list`, `user_id`, `alt_msg`, `min_version`, `self_destruct_time`, `do_not_count`, `original_sender_id`, `viabot`, `viashare` " +
                " FROM " + getTableNameFor(userId) + " " +
                "WHERE user_id=" + otherUserId +
                " AND cursor<" + cursor +
                " AND del!=1 " +
                "ORDER BY cursor DESC" +
                " LIMIT " + limit;
        List<Map<String, String>> rows = queryRows(userId, sql);

        for (int i = rows.size() - 1; i >= 0; i--) {
            messageList.add(SignalMessageMapper.fromMap(rows.get(i)));
        }

        return ImmutableList.copyOf(messageList);
    }
    /**
     * A null or empty uuid means start from the newest messages through listRecentMessages.
     * Otherwise the uuid is resolved to a cursor across the owner's whole table, an unknown uuid
     * yields an empty list, and the page itself is filtered by otherUserId.
     */
    public List<StateChangeEvent> listMessagesBeforeUuid(long userId, String beforeUuid, int limit, long otherUserId) {
        if (Strings.isNullOrEmpty(beforeUuid)) {
            return listRecentMessages(userId, otherUserId, limit);
        }

        List<StateChangeEvent> list = new ArrayList<>();
        Optional<Long> cursor = findCursorByUuid(userId, beforeUuid);
        if (cursor.isPresent()) {
            list = listMessagesBeforeCursor(userId, otherUserId, cursor.get(), limit);
        }

        return list;
    }
    /**
     * Counts inbound, non-deleted rows with cursor strictly above lastReadCursor and do_not_count
     * 0. For example, lastReadCursor 5 with inbound rows at 5, 6 and 7, where 7 has do_not_count
     * 1, gives 1.
     */
    public int countUnreadInbound(long userId, long otherUserId, long lastReadCursor) {
        String sql = "SELECT COUNT(`uuid`) " +
                "FROM `" + getTableNameFor(userId) + "` " +
                "WHERE `user_id`=" + otherUserId + " " +
                "AND `cursor`>" + lastReadCursor + " " +
                "AND `direction`=" + Direction.IN + " " +
                "AND `del`!=1 AND `do_not_count`=0";
        return queryInt(userId, sql);
    }
    /**
     * Considers only non-deleted rows. No row or an empty result gives Status.UNKNOWN; otherwise
     * the stored integer is parsed and mapped through Status.from.
     */
    public Status findStatusByUuid(long userId, String uuid) {
        String sql = "SELECT `status` " +
                "FROM `" + getTableNameFor(userId) + "` " +
                "WHERE `uuid`='" + escapeValue(uuid) + "' " +
                "AND `del`!=1";
        String status = querySingle(userId, sql);
        if (Strings.isNullOrEmpty(status))
            return Status.UNKNOWN;

        return Status.from(Integer.parseInt(status));
    }
    /**
     * Reads the timestamp column without a del filter; queryLong decides what a missing row
     * returns.
     */
    public long findTimestampByUuid(long userId, String uuid) {
        String sql = "SELECT `timestamp` " +
                "FROM `" + getTableNameFor(userId) + "` " +
                "WHERE `uuid`='" + escapeValue(uuid) + "'";
        return queryLong(userId, sql);
    }

    /**
     * Checks the in-memory set first, so a uuid marked but not yet written still reports true;
     * otherwise the stored encryption column decides.
     */
    public boolean isEncrypted(long userId, String uuid) {
        if (getEncryptedUuids().contains(uuid)){
            return true;
        }

        String sql = "SELECT encryption FROM "+ getTableNameFor(userId) + "  WHERE uuid = '"+escapeValue(uuid)+"' ";
        return queryBoolean(userId, sql);
    }

    /**
     * Checks existence within one conversation, counting soft-deleted rows.
     */
    public boolean existsByCursor(long userId, long otherUserId, long cursor) {
        return queryBoolean(userId, "SELECT EXISTS (SELECT 1 FROM `" + getTableNameFor(userId) + "` " +
                "WHERE `user_id`=" + otherUserId + " AND `cursor`=" + cursor +
                ")");
    }
    /**
     * Checks existence across the owner's table, counting soft-deleted rows, which insertMessage
     * would also treat as present.
     */
    public boolean existsByUuid(long userId, String uuid) {
        return queryBoolean(userId, "SELECT EXISTS (SELECT 1 FROM `" + getTableNameFor(userId) + "` " +
                "WHERE `uuid`='" + escapeValue(uuid) + "'" +
                ")");
    }
    /**
     * True when the conversation has a non-deleted VIBRATION message still in SENDING with
     * timestamp at or after fromTimestamp.
     */
    public boolean existsSendingVibration(long userId, long otherUserId, long fromTimestamp) {
        return queryBoolean(userId, "SELECT EXISTS (SELECT 1 FROM `" + getTableNameFor(userId) + "` " +
                "WHERE `status`=" + Status.SENDING.getValue() + " " +
                "AND `user_id`=" + otherUserId +
                " AND `del`!=1 AND `timestamp`>="  + fromTimestamp +
                " AND `content_type`" + "=" + ContentType.VIBRATION.getValue() +
                ")");
    }

    /**
     * Soft delete of one row: listing queries skip it, but lookups by uuid or cursor still return
     * it.
     */
    public void markDeletedByUuid(long userId, String uuid) {
        executeSql(userId,
                "UPDATE `" + getTableNameFor(userId) + "` " +
                        "SET `del`=1 " +
                        "WHERE `uuid`='" + escapeValue(uuid) + "'");
    }

    /**
     * Soft delete with an inclusive bound, so toCursor 100 hides cursor 100 as well, unlike
     * deleteBeforeCursor.
     */
    public void markDeletedBeforeCursor(long userId, long otherUserId, long toCursor) {
        executeSql(userId, "UPDATE `" + getTableNameFor(userId) + "` " +
                "SET `del`=1 " +
                "WHERE `user_id`=" + otherUserId +
                " AND `cursor`<=" + toCursor);
    }
    /**
     * Soft-deletes the whole conversation while keeping its rows for cursor and uuid lookups.
     */
    public void markDeletedByUser(long userId, long otherUserId) {
        executeSql(userId, "UPDATE `" + getTableNameFor(userId) + "` " +
                "SET `del`=1 " +
                "WHERE `user_id`=" + otherUserId);
    }

    /**
     * Promotes only SERVER_RECEIVED rows of one direction at or below toCursor to READ. For
     * example, with toCursor 7, a SERVER_RECEIVED row at 5 becomes READ, while SENDING at 6 and
     * SERVER_RECEIVED at 8 stay unchanged.
     */
    private String buildMarkReadSql(long userId, long otherUserId,
                                    long toCursor, Direction direction) {
        return "UPDATE `" + getTableNameFor(userId) + "` " +
                "SET `status`=" + Status.READ +
                " WHERE `user_id`=" + otherUserId +
                " AND `cursor`<=" + toCursor +
                " AND `direction`=" + direction +
                " AND `status`=" + Status.SERVER_RECEIVED;
    }
    /**
     * Marks inbound messages up to toCursor as read, with the SERVER_RECEIVED rule of
     * buildMarkReadSql.
     */
    public void markInboundRead(long userId, long otherUserId,
                                long toCursor) {
        executeSql(userId,
                buildMarkReadSql(userId, otherUserId, toCursor, Direction.IN));
    }

    /**
     * The returned message is read before the update, so it carries its earlier status. Only when
     * such a message exists does the update set READ on every inbound row of the conversation,
     * with no cursor, status or del filter.
     */
    public Optional<StateChangeEvent> findAndMarkLatestInboundRead(long userId, long otherUserId) {
        Optional<StateChangeEvent> message = findLatestInbound(userId, otherUserId);
        if (message.isPresent())
            executeSql(userId, "UPDATE `" + getTableNameFor(userId) + "` SET `status`=" + Status.READ +
                    " WHERE `user_id`=" + otherUserId + " AND `direction`=" + Direction.IN);

        return message;
    }

    /**
     * Returns the newest non-deleted inbound message, or absent when there is none.
     */
    private Optional<StateChangeEvent> findLatestInbound(long userId, long otherUserId) {
        List<Map<String, String>> rows = queryRows(userId,
                "SELECT `content`, `content_type`, `uuid`, `cursor`, `timestamp`, `status`, `direction`, `ref_user_id_list`, `ref_user_name_list`, `user_id`, `alt_msg`, `min_version`, `self_destruct_time`, `do_not_count`, `original_sender_id`, `viabot`, `viashare` " +
                        " FROM `" + getTableNameFor(userId) + "` " +
                        "WHERE `user_id`=" + otherUserId + " " +
                        "AND `del`!=1 " +
                        "AND `direction`=" + Direction.IN + " " +
                        "ORDER BY `cursor` DESC LIMIT 1");
        if (rows.isEmpty())
            return Optional.absent();

        return Optional.of(SignalMessageMapper.fromMap(rows.get(0)));
    }

    // cursorMap: other user id -> cursor up to which outgoing messages were read
    private List<String> buildMarkReadSqlsByCursor(
            long userId, Map<Long, Long> cursorMap) {
        // Builds one outgoing-read statement per map entry, in the map's iteration order.
        List<String> sqlList = new ArrayList<>();
        for(Map.Entry<Long, Long> entry : cursorMap.entrySet()) {
            sqlList.add(buildMarkOutgoingReadSql(userId, entry.getKey(), entry.getValue()));
        }
        return sqlList;
    }

    /**
     * Outgoing direction of buildMarkReadSql, so only SERVER_RECEIVED rows at or below toCursor
     * change.
     */
    private String buildMarkOutgoingReadSql(long userId, long otherUserId, long toCursor) {
        return buildMarkReadSql(userId, otherUserId, toCursor, Direction.OUT);
    }

    /**
     * Sends the statements for all conversations in the map as one batch.
     */
    public void markOutgoingReadByCursors(long userId, Map<Long, Long> cursorMap) {
        executeSqlBatch(userId, buildMarkReadSqlsByCursor(userId, cursorMap));
    }

    /**
     * Marks one conversation's outgoing messages as read up to readCursor inclusive.
     */
    public void markOutgoingRead(long userId, long otherUser,
                                 long readCursor) {
        executeSql(userId,
                buildMarkOutgoingReadSql(userId, otherUser, readCursor));
    }

}
