/*
 * Adds an integer Announcement column, NOT NULL with default 0, to each table that
 * listTablesWithPrefix returns for melnorix_group_chat_convo_, and records schema version 11 as
 * the last statement of the same batch.
 */
package app.db.migration;

import app.db.Database;

import com.google.common.base.Function;
import com.google.common.collect.FluentIterable;
import com.google.common.collect.ImmutableList;

class AddAnnouncementColumnStep extends MigrationStep {
    AddAnnouncementColumnStep(Database database) {
        super(database);
    }

    private String addAnnouncementSql(String tableName) {
        return "ALTER TABLE `" + tableName + "` ADD COLUMN `Announcement` INTEGER NOT NULL DEFAULT 0";
    }

    private Iterable<String> announcementStatements() {
        Function<? super String, String> function = new Function<String, String>() {
            public String apply(String input) {
                return AddAnnouncementColumnStep.this.addAnnouncementSql(input);
            }
        };
        // FluentIterable.transform gives a lazy view, so each ALTER statement is built only when
        // migrate copies the view into its list.
        return FluentIterable.from(listTablesWithPrefix("melnorix_group_chat_convo_")).transform(function);
    }

    @Override
    public void migrate() {
        executeStatements(new ImmutableList.Builder().addAll(announcementStatements()).add(registryUpdateSql(11)).build());
    }
}
