/*
 * Adds an integer et column, NOT NULL with default -1, to every group chat message table, and
 * records schema version 4 in the same batch after the ALTER statements.
 */
package app.db.migration;

import app.db.Database;

import com.google.common.base.Function;
import com.google.common.collect.FluentIterable;
import com.google.common.collect.ImmutableList;

final class AddGroupMessageEtColumnStep extends MigrationStep {
    AddGroupMessageEtColumnStep(Database database) {
        super(database);
    }

    private String addEtSql(String tableName) {
        return "ALTER TABLE `" + tableName + "` ADD COLUMN `et` INTEGER NOT NULL DEFAULT -1";
    }

    private Iterable<String> groupMessageEtStatements() {
        Function<? super String, String> function = new Function<String, String>() {
            public String apply(String input) {
                return AddGroupMessageEtColumnStep.this.addEtSql(input);
            }
        };
        // groupChatTables keeps only names with two numeric parts, such as
        // melnorix_group_chat_message_12_34, unlike the plain prefix listing used by the convo
        // column steps.
        return FluentIterable.from(groupChatTables()).transform(function);
    }

    @Override
    public void migrate() {
        executeStatements(new ImmutableList.Builder().addAll(groupMessageEtStatements()).add(registryUpdateSql(4)).build());
    }
}
