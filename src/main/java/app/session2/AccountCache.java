package app.session2;

import app.cache.store.model.ErrorReportStore;
import app.data.TagStore;

/**
 * The signed-in account's cache (ServiceLocator.getSessionState), written through to the account
 * registry table.
 */
public final class AccountCache extends AbstractAccountCache {
    private final TagStore store;

    public AccountCache(TagStore store) {
        this.store = store;
    }

    @Override
    protected ErrorReportStore getRemote() {
        return store;
    }
}
