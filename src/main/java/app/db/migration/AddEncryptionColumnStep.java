/*
 * Adds an integer encryption column, NOT NULL with default 0, to each table listed for the
 * melnorix_private_chat_message_ prefix, and records schema version 12 after all the ALTER
 * statements in one batch.
 */
package app.db.migration;

import app.db.Database;

import com.google.common.base.Function;
import com.google.common.collect.FluentIterable;
import com.google.common.collect.ImmutableList;

class AddEncryptionColumnStep extends MigrationStep {
    AddEncryptionColumnStep(Database database) {
        super(database);
    }

    private String addEncryptionSql(String tableName) {
        return "ALTER TABLE `" + tableName + "` ADD COLUMN `encryption` INTEGER NOT NULL DEFAULT 0";
    }

    private Iterable<String> encryptionStatements() {
        Function<? super String, String> function = new Function<String, String>() {
            public String apply(String input) {
                return AddEncryptionColumnStep.this.addEncryptionSql(input);
            }
        };
        // This listing skips the regex filter that privateChatTables applies, so every name the
        // LIKE prefix matches gets the column.
        return FluentIterable.from(listTablesWithPrefix("melnorix_private_chat_message_")).transform(function);
    }

    @Override
    public void migrate() {
        executeStatements(new ImmutableList.Builder().addAll(encryptionStatements()).add(registryUpdateSql(12)).build());
    }
}
