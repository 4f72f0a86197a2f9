/*
 * Replaces the content of self-destruct system messages in both group and private chat message
 * tables. Group tables are searched by their type column and private tables by content_type, each
 * for the system value; the uuids found are read from melnorix_unrecognized_message_<chat id>,
 * parsed, and kept when msgtp is the system type and tp is one of three self-destruct event types.
 * Each kept row becomes an UPDATE setting the chat row's content to a config holding only tp, and
 * the batch ends by recording schema version 9.
 */
package app.db.migration;

import app.db.Database;
import app.log.AsyncLog;
import app.message.model.MessageContent.ContentType;
import im.group.event.GroupEventType;
import app.settings3.Config;
import app.settings3.ConfigException;
import app.settings3.ConfigRegistry;
import app.settings3.MutableConfig;
import app.settings3.Settings;
import app.text.convert.TextConverter;
import app.util.collect.PropertyParser;

import com.google.common.base.Joiner;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class SelfDestructMessageMigrationStep extends MigrationStep {
    SelfDestructMessageMigrationStep(Database database) {
        super(database);
    }

    private ImmutableSet<String> findSelfDestructUuids(String tableName, String columnName) {
        // The column name is pasted into the SQL as given; callers pass type for group tables and
        // content_type for private ones.
        String sql = "SELECT `uuid` FROM `" + tableName + "` WHERE `" + columnName + "` = " + ContentType.SYSTEM.getValue();
        List<String> uuids = queryStringList(sql);
        return ImmutableSet.copyOf(uuids);
    }

    private ImmutableList<String> allUpdates() {
        ImmutableList<String> groupTableNames = groupChatTables();
        ImmutableList.Builder<String> updates = new ImmutableList.Builder<>();
        for (String tableName : groupTableNames) {
            // Group ids are the first numeric part, e.g. melnorix_group_chat_message_12_34 gives
            // 12.
            String chatId = groupChatId(tableName);
            updates.addAll(updatesForTable(tableName, chatId, "type"));
        }
        ImmutableList<String> privateTableNames = privateChatTables();
        for (String tableName2 : privateTableNames) {
            // Private ids are the whole numeric suffix, e.g. melnorix_private_chat_message_56
            // gives 56.
            String chatId2 = privateChatId(tableName2);
            // Private tables are filtered on content_type instead of type, and their ids are
            // looked up in the same melnorix_unrecognized_message_ family as group ids, after all
            // the group updates.
            updates.addAll(updatesForTable(tableName2, chatId2, "content_type"));
        }
        return updates.build();
    }

    private ImmutableList<String> updatesForTable(String tableName, String chatId, String typeColumn) {
        ImmutableList.Builder<String> updates = new ImmutableList.Builder<>();
        ImmutableSet<String> uuids = findSelfDestructUuids(tableName, typeColumn);
        for (Map.Entry<String, String> entry : findSelfDestructMessages(chatId, uuids).entrySet()) {
            updates.add(buildContentUpdate(tableName, entry));
        }
        return updates.build();
    }

    private String buildContentUpdate(String tableName, Map.Entry<String, String> entry) {
        return "UPDATE `" + tableName + "` SET `content`=" + sqlLiteral(TextConverter.toLower(entry.getValue())) + " WHERE `uuid`=" + sqlLiteral(entry.getKey());
    }

    private static String sqlLiteral(String value) {
        return "'" + value.replace("'", "''") + "'";
    }

    /**
     * Quotes each value and joins with a comma and space, e.g. {a, b} gives 'a', 'b'; an empty set
     * gives an empty string, so the query reads IN ().
     */
    private static String sqlLiteralList(ImmutableSet<String> values) {
        List<String> literals = new ArrayList<>();
        for (String value : values) {
            literals.add(sqlLiteral(value));
        }
        return Joiner.on(", ").join(literals);
    }

    private ImmutableMap<String, String> findSelfDestructMessages(String chatId, ImmutableSet<String> uuids) {
        String tableName = "melnorix_unrecognized_message_" + chatId;
        String sql = "SELECT `uuid`, `data` FROM `" + tableName + "` WHERE `uuid` IN (" + sqlLiteralList(uuids) + ")";
        List<Map<String, String>> rows = queryRows(sql);
        ImmutableMap.Builder<String, String> results = new ImmutableMap.Builder<>();
        for (Map<String, String> row : rows) {
            String uuid = PropertyParser.getString(row, "uuid");
            String data = PropertyParser.getString(row, "data");
            // Data is upper-cased before parsing, and buildContentUpdate lower-cases the new
            // content with TextConverter.toLower.
            String upperTexts = TextConverter.toUpper(data);
            try {
                Config msg = ConfigRegistry.parse(upperTexts);
                int msgType = Settings.getIntOrNegativeOne(msg, "msgtp");
                if (msgType == ContentType.SYSTEM.getValue()) {
                    int tp = Settings.getIntOrNegativeOne(msg, "tp");
                    // Matches SCREENSHOT_TAKEN_IN_SELF_DESTRUCT_MODE, SELF_DESTRUCT_MODE_DISABLED
                    // or SELF_DESTRUCT_MODE_ENABLED; other rows are skipped silently.
                    if (tp == GroupEventType.SCREENSHOT_TAKEN_IN_SELF_DESTRUCT_MODE.getValue() || tp == GroupEventType.SELF_DESTRUCT_MODE_DISABLED.getValue() || tp == GroupEventType.SELF_DESTRUCT_MODE_ENABLED.getValue()) {
                        // Only tp is kept in the new content; the rest of the parsed message is
                        // dropped.
                        Config mutableMsg = new MutableConfig();
                        mutableMsg.setInt("tp", tp);
                        // ImmutableMap.Builder.build throws on a repeated key, so duplicate uuid
                        // rows make this method fail.
                        results.put(uuid, mutableMsg.toString());
                    }
                }
            } catch (ConfigException e) {
                // A row that fails to parse is logged and skipped, and the other rows are still
                // migrated.
                AsyncLog.exception(e);
            }
        }
        return results.build();
    }

    @Override
    public void migrate() {
        // Group updates, then private updates, then the version 9 write, all in one batch.
        executeStatements(new ImmutableList.Builder<String>().addAll(allUpdates()).add(registryUpdateSql(9)).build());
    }
}
