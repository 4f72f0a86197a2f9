package app.cache.store.error.base;

import app.cache.store.error.DiagnosticTables;

/**
 * Where the stores find the app's tables (AbstractDataAccessor, ConversationComponents).
 */
public abstract class RegistryAccessor {

    public final DiagnosticTables getErrorStore() {
        return DiagnosticTables.getInstance();
    }

    public final DiagnosticTables getHttpStore() {
        return DiagnosticTables.getInstance();
    }
}
