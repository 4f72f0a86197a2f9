/*
 * Base class for the schema steps: it holds the Database that every step uses and offers helpers
 * that list tables from SQLite's sqlite_master, narrow them to group or private chat message
 * tables, pull chat ids out of table names and build the registry version write. Subclasses build
 * a list of SQL strings from these helpers in migrate and pass it to executeStatements, which
 * sends the whole list to the database as one batch.
 */
package app.db.migration;

import app.db.Database;

import com.google.common.collect.ImmutableList;

import java.util.List;
import java.util.Map;

public abstract class MigrationStep {
    /**
     * Every query and the final batch of a step go through this database, set once by the
     * constructor.
     */
    private final Database database;

    /**
     * Each step in this package ends the list it passes to executeStatements with
     * registryUpdateSql.
     */
    public abstract void migrate();

    /**
     * Same call as queryStringList, kept private for listTablesWithPrefix.
     */
    private List<String> queryStrings(String sql) {
        return this.database.queryColumn(sql);
    }

    private boolean isGroupChatTable(String tableName) {
        // matches() checks the whole name, so two numeric parts are required, e.g.
        // melnorix_group_chat_message_12_34.
        return tableName.matches("melnorix_group_chat_message_[0-9]+_[0-9]+");
    }

    private boolean isPrivateChatTable(String tableName) {
        // Exactly one numeric part is required, e.g. melnorix_private_chat_message_56.
        return tableName.matches("melnorix_private_chat_message_[0-9]+");
    }

    MigrationStep(Database database) {
        this.database = database;
    }

    /**
     * Hands the whole list to Database.executeBatch in list order; callers put the registry update
     * last.
     */
    final void executeStatements(List<String> statements) {
        this.database.executeBatch(statements);
    }

    final ImmutableList<String> listTablesWithPrefix(String prefix) {
        // The prefix is pasted into a LIKE pattern, where each underscore matches any single
        // character, so names beyond the literal prefix can appear; groupChatTables and
        // privateChatTables narrow the list with a regex.
        String sql = "SELECT `name` FROM `sqlite_master` WHERE `type`='table' AND `name` LIKE '" + prefix + "%'";
        return ImmutableList.copyOf(queryStrings(sql));
    }

    /**
     * Lists by prefix, then keeps only the names that isGroupChatTable accepts.
     */
    ImmutableList<String> groupChatTables() {
        ImmutableList.Builder<String> results = new ImmutableList.Builder<>();
        for (String groupTable : listTablesWithPrefix("melnorix_group_chat_message_")) {
            if (isGroupChatTable(groupTable)) {
                results.add(groupTable);
            }
        }
        return results.build();
    }

    final String groupChatId(String groupChatTableName) {
        return extractChatId(groupChatTableName, "melnorix_group_chat_message_");
    }

    ImmutableList<String> privateChatTables() {
        ImmutableList.Builder<String> results = new ImmutableList.Builder<>();
        for (String privateTable : listTablesWithPrefix("melnorix_private_chat_message_")) {
            if (isPrivateChatTable(privateTable)) {
                results.add(privateTable);
            }
        }
        return results.build();
    }

    final String privateChatId(String chatTableName) {
        return extractChatId(chatTableName, "melnorix_private_chat_message_");
    }

    /**
     * Writes the version under key 0 of melnorix_registry; each step writes the version whose case
     * in MigrationStepFactory adds the next step, e.g. AddLjgrmcColumnStep is added for version 1
     * and writes 2.
     */
    final String registryUpdateSql(int version) {
        return "INSERT OR REPLACE INTO `melnorix_registry` (`key`, `value`) VALUES (0, " + version + ")";
    }

    // Returns the part after the prefix, up to the next underscore if there is one.
    final String extractChatId(String tableName, String tablePrefix) {
        String r = tableName.substring(tablePrefix.length());
        // For example, with the group prefix, melnorix_group_chat_message_12_34 gives 12; with the
        // private prefix, melnorix_private_chat_message_56 gives 56.
        return r.contains("_") ? r.substring(0, r.indexOf("_")) : r;
    }

    final List<String> queryStringList(String sql) {
        return this.database.queryColumn(sql);
    }

    final List<Map<String, String>> queryRows(String sql) {
        return this.database.queryRows(sql);
    }
}
