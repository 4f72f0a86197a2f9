package app.cache.store.error;

import app.cache.dao2.HttpRecordTable;
import app.chat.store.BaseTable;

/**
 * The diagnostic tables: error reports and HTTP records. RegistryAccessor gives it as both the
 * error store and the HTTP store.
 */
public final class DiagnosticTables extends BaseTable {
    private final ErrorReportTable errorTable = new ErrorReportTable(getDatabase(), getTableName());
    private final HttpRecordTable httpRecordTable = new HttpRecordTable(getDatabase(), getTableName());

    public static DiagnosticTables getInstance() {
        return Holder.INSTANCE;
    }

    public ErrorReportTable getErrorTable() {
        return errorTable;
    }

    public HttpRecordTable getHttpRecordTable() {
        return httpRecordTable;
    }

    private static final class Holder {
        private static final DiagnosticTables INSTANCE = new DiagnosticTables();
    }
}
