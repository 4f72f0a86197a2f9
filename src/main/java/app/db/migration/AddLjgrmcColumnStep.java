/*
 * Adds an integer ljgrmc column, NOT NULL with default -1, to each table listed for
 * melnorix_group_chat_convo_, and records schema version 2; MigrationStepFactory adds this step
 * first when starting from version 1.
 */
package app.db.migration;

import app.db.Database;

import com.google.common.base.Function;
import com.google.common.collect.FluentIterable;
import com.google.common.collect.ImmutableList;

final class AddLjgrmcColumnStep extends MigrationStep {
    AddLjgrmcColumnStep(Database database) {
        super(database);
    }

    private Iterable<String> groupConvoStatements() {
        Function<? super String, String> function = new Function<String, String>() {
            public String apply(String input) {
                return AddLjgrmcColumnStep.this.addLjgrmcSql(input);
            }
        };

        return FluentIterable.from(listTablesWithPrefix("melnorix_group_chat_convo_")).transform(function);
    }

    private String addLjgrmcSql(String tableName) {
        return "ALTER TABLE `" + tableName + "` ADD COLUMN `ljgrmc` INTEGER NOT NULL DEFAULT -1";
    }

    @Override
    public void migrate() {
        // With no matching tables the batch holds only the registry update, so the version still
        // advances.
        executeStatements(new ImmutableList.Builder().addAll(groupConvoStatements()).add(registryUpdateSql(2)).build());
    }
}
