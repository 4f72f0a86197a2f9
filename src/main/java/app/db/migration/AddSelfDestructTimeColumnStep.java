/*
 * Adds an integer self_destruct_time column, NOT NULL with default 0, to every regex-filtered
 * group and private chat message table, then records schema version 8.
 */
package app.db.migration;

import app.db.Database;

import com.google.common.collect.ImmutableList;

final class AddSelfDestructTimeColumnStep extends MigrationStep {
    AddSelfDestructTimeColumnStep(Database database) {
        super(database);
    }

    private ImmutableList<String> addSelfDestructColumnStatements(ImmutableList<String> tableNames) {
        ImmutableList.Builder<String> statements = new ImmutableList.Builder<>();
        for (String tableName : tableNames) {
            statements.add("ALTER TABLE `" + tableName + "` ADD COLUMN `self_destruct_time` INTEGER NOT NULL DEFAULT 0");
        }
        return statements.build();
    }

    @Override
    public void migrate() {
        // Statements run in this order: group tables, private tables, registry update, so the
        // version is written only after every ALTER.
        executeStatements(new ImmutableList.Builder<String>()
                .addAll(addSelfDestructColumnStatements(groupChatTables()))
                .addAll(addSelfDestructColumnStatements(privateChatTables()))
                .add(registryUpdateSql(8)).build());
    }
}
