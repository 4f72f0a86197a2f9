/*
 * Deletes the rows whose key is 66 from each table listed for melnorix_user_registry_, then
 * records schema version 10 in the same batch.
 */
package app.db.migration;

import app.db.Database;

import com.google.common.collect.ImmutableList;

class DeleteUserRegistryStep extends MigrationStep {
    DeleteUserRegistryStep(Database database) {
        super(database);
    }

    private String deleteRegistryKeySql(String tableName) {
        return "DELETE FROM `" + tableName + "` WHERE `key`=66";
    }

    private ImmutableList<String> deleteStatements() {
        ImmutableList.Builder<String> statements = ImmutableList.builder();
        // One DELETE is built per listed table; a table without such a row is left unchanged by
        // its statement.
        for (String tableName : listTablesWithPrefix("melnorix_user_registry_")) {
            statements.add(deleteRegistryKeySql(tableName));
        }
        return statements.build();
    }

    @Override
    public void migrate() {
        executeStatements(new ImmutableList.Builder<String>().addAll(deleteStatements()).add(registryUpdateSql(10)).build());
    }
}
