/*
 * Sets key 27 of melnorix_registry to the string '0' and records schema version 6 in one batch; no
 * chat table is changed.
 */
package app.db.migration;

import app.db.Database;

import com.google.common.collect.ImmutableList;

class RegistryKeyInsertStep extends MigrationStep {
    RegistryKeyInsertStep(Database database) {
        super(database);
    }

    @Override
    public void migrate() {
        executeStatements(ImmutableList.of(registryInsertSql(), registryUpdateSql(6)));
    }

    private String registryInsertSql() {
        return "INSERT OR REPLACE INTO `melnorix_registry` (`key` , `value`) VALUES (27, '0')";
    }
}
