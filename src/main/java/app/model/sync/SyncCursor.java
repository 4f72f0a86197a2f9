package app.model.sync;

/**
 * Carries no state and has no accessors, so instances hold nothing readable.
 */
public final class SyncCursor {
    public SyncCursor(long latestSyncTime, String latestSyncId) {
        // The two arguments are not stored.
    }
}
