/*
 * Replaces the content of like, bomb and cancel-bomb system messages in each group chat message
 * table. For every table from groupChatTables it collects the uuids of rows whose type is the
 * system value, looks those uuids up in melnorix_unrecognized_message_<chat id>, parses each row's
 * data, and keeps rows whose msgtp is the system type and whose tp is LIKE, BOMB or CANCEL_BOMB.
 * Each kept row yields an UPDATE that sets the chat row's content to a config holding only tp, and
 * the batch ends by recording schema version 7.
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

class LikeBombMigrationStep extends MigrationStep {
    LikeBombMigrationStep(Database database) {
        super(database);
    }

    private ImmutableSet<String> findLikeUuids(String tableName) {
        String sql = "SELECT `uuid` FROM `" + tableName + "` WHERE `type` = " + ContentType.SYSTEM.getValue();
        List<String> uuids = queryStringList(sql);
        return ImmutableSet.copyOf(uuids);
    }

    private ImmutableList<String> groupUpdates() {
        ImmutableList<String> tableNames = groupChatTables();
        ImmutableList.Builder<String> updates = new ImmutableList.Builder<>();
        for (String tableName : tableNames) {
            // The chat id is the first numeric part of the name, so
            // melnorix_group_chat_message_12_34 and melnorix_group_chat_message_12_56 both read
            // the unrecognized table for 12.
            String chatId = groupChatId(tableName);
            updates.addAll(updatesForTable(tableName, chatId));
        }
        return updates.build();
    }

    private ImmutableList<String> updatesForTable(String tableName, String chatId) {
        ImmutableList.Builder<String> updates = new ImmutableList.Builder<>();
        ImmutableSet<String> uuids = findLikeUuids(tableName);
        for (Map.Entry<String, String> entry : findLikeMessages(chatId, uuids).entrySet()) {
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
     * Quotes each value with sqlLiteral and joins them with a comma and space, e.g. the set {a,
     * b'c} gives 'a', 'b''c'; an empty set gives an empty string, so the query then reads IN ().
     */
    private static String sqlLiteralList(ImmutableSet<String> values) {
        List<String> literals = new ArrayList<>();
        for (String value : values) {
            literals.add(sqlLiteral(value));
        }
        return Joiner.on(", ").join(literals);
    }

    private ImmutableMap<String, String> findLikeMessages(String chatId, ImmutableSet<String> uuids) {
        String tableName = "melnorix_unrecognized_message_" + chatId;
        String sql = "SELECT `uuid`, `data` FROM `" + tableName + "` WHERE `uuid` IN (" + sqlLiteralList(uuids) + ")";
        List<Map<String, String>> rows = queryRows(sql);
        ImmutableMap.Builder<String, String> results = new ImmutableMap.Builder<>();
        for (Map<String, String> row : rows) {
            String uuid = PropertyParser.getString(row, "uuid");
            String data = PropertyParser.getString(row, "data");
            String upperTexts = TextConverter.toUpper(data);
            try {
                Config msg = ConfigRegistry.parse(upperTexts);
                int msgType = Settings.getIntOrNegativeOne(msg, "msgtp");
                if (msgType == ContentType.SYSTEM.getValue()) {
                    int tp = Settings.getIntOrNegativeOne(msg, "tp");
                    // Rows of any other event type, or whose msgtp is not the system type, are
                    // skipped without logging.
                    if (tp == GroupEventType.LIKE.getValue() || tp == GroupEventType.BOMB.getValue() || tp == GroupEventType.CANCEL_BOMB.getValue()) {
                        // The new content keeps only tp; every other field of the parsed message
                        // is dropped.
                        Config mutableMsg = new MutableConfig();
                        mutableMsg.setInt("tp", tp);
                        // ImmutableMap.Builder.build throws on a repeated key, so two rows with
                        // the same uuid would make this method fail.
                        results.put(uuid, mutableMsg.toString());
                    }
                }
            } catch (ConfigException e) {
                // A row whose upper-cased data fails to parse is logged and skipped; the other
                // rows are still migrated.
                AsyncLog.exception(e);
            }
        }
        return results.build();
    }

    @Override
    public void migrate() {
        executeStatements(new ImmutableList.Builder<String>().addAll(groupUpdates()).add(registryUpdateSql(7)).build());
    }
}
