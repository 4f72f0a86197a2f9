/*
 * Rewrites the content of group-owner-changed system messages in each group chat message table.
 * For every table from groupChatTables it takes the chat id, reads the rows of
 * melnorix_unrecognized_message_<chat id> whose type is the system value, parses their data, and
 * keeps those whose msgtp is the system type and whose tp is GROUP_OWNER_CHANGED. Each kept row
 * becomes one UPDATE keyed by uuid on the chat table, and the batch ends by recording schema
 * version 3.
 */
package app.db.migration;

import app.db.Database;
import app.log.AsyncLog;
import app.message.model.MessageContent.ContentType;
import im.group.event.GroupEventType;
import app.settings3.Config;
import app.settings3.ConfigException;
import app.settings3.ConfigRegistry;
import app.settings3.Settings;
import app.text.convert.TextConverter;
import app.util.collect.PropertyParser;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;

import java.util.List;
import java.util.Map;

final class GroupOwnerChangedMigrationStep extends MigrationStep {
    GroupOwnerChangedMigrationStep(Database database) {
        super(database);
    }

    /**
     * Per-table updates are concatenated in groupChatTables order; a table with no matching rows
     * adds nothing.
     */
    private ImmutableList<String> groupOwnerChangedUpdates() {
        ImmutableList<String> tableNames = groupChatTables();
        ImmutableList.Builder<String> updates = new ImmutableList.Builder<>();
        for (String tableName : tableNames) {
            String chatId = groupChatId(tableName);
            updates.addAll(ownerUpdatesForTable(tableName, chatId));
        }
        return updates.build();
    }

    private ImmutableList<String> ownerUpdatesForTable(String tableName, String chatId) {
        ImmutableList.Builder<String> updates = new ImmutableList.Builder<>();
        for (Map.Entry<String, String> entry : findOwnerChangedMessages(chatId).entrySet()) {
            updates.add(buildContentUpdate(tableName, entry));
        }
        return updates.build();
    }

    private String buildContentUpdate(String tableName, Map.Entry<String, String> entry) {
        // The row is matched by uuid, so a uuid that exists only in the unrecognized table updates
        // nothing here.
        return "UPDATE `" + tableName + "` SET `content`=" + sqlLiteral(TextConverter.toLower(entry.getValue())) + " WHERE `uuid`=" + sqlLiteral(entry.getKey());
    }

    private static String sqlLiteral(String value) {
        // Doubles every single quote and wraps the result in quotes, e.g. a'b becomes 'a''b'.
        return "'" + value.replace("'", "''") + "'";
    }

    private ImmutableMap<String, String> findOwnerChangedMessages(String chatId) {
        String tableName = "melnorix_unrecognized_message_" + chatId;
        // Filtering here is only by the system type; the owner-changed event is picked out later
        // from the parsed data.
        String sql = "SELECT `uuid`, `data` FROM `" + tableName + "` WHERE `type` = " + ContentType.SYSTEM.getValue();
        List<Map<String, String>> rows = queryRows(sql);
        ImmutableMap.Builder<String, String> results = new ImmutableMap.Builder<>();
        for (Map<String, String> row : rows) {
            String uuid = PropertyParser.getString(row, "uuid");
            String data = PropertyParser.getString(row, "data");
            // The data is upper-cased with TextConverter.toUpper before parsing, and
            // buildContentUpdate passes the result through TextConverter.toLower before writing.
            String upperTexts = TextConverter.toUpper(data);
            try {
                Config msg = ConfigRegistry.parse(upperTexts);
                int msgType = Settings.getIntOrNegativeOne(msg, "msgtp");
                if (msgType == ContentType.SYSTEM.getValue()) {
                    int tp = Settings.getIntOrNegativeOne(msg, "tp");
                    if (tp == GroupEventType.GROUP_OWNER_CHANGED.getValue()) {
                        // The stored content is the nested msg config with tp copied into it, not
                        // the whole parsed message.
                        Config mutableMsg = Settings.getChildConfig(msg, "msg");
                        mutableMsg.setInt("tp", tp);
                        // ImmutableMap.Builder.build throws on a repeated key, so two rows with
                        // the same uuid would make this method fail.
                        results.put(uuid, mutableMsg.toString());
                    }
                }
            } catch (ConfigException e) {
                // A row whose data fails to parse is logged and skipped, so the remaining rows are
                // still migrated.
                AsyncLog.exception(e);
            }
        }
        return results.build();
    }

    @Override
    public void migrate() {
        executeStatements(new ImmutableList.Builder<String>().addAll(groupOwnerChangedUpdates()).add(registryUpdateSql(3)).build());
    }
}
