package app.model.sync;

/**
 * Carries no state, so nothing given to the constructor can be read back.
 */
public final class SyncToken {
    public SyncToken(long fingerprint, String markerHex) {
        // This implementation stores no fields, so the arguments are ignored.
    }
}
