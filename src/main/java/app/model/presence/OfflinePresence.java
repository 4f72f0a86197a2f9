/*
 * Offline presence carrying a long timestamp; getPresence always reports
 * OFFLINE_WITH_EXPLICIT_LAST_ACTIVE_TIME.
 */
package app.model.presence;

public final class OfflinePresence extends Presence {
    private final long timestamp;

    public OfflinePresence(long userId, long timestamp) {
        super(userId);
        this.timestamp = timestamp;
    }

    public long getTimestamp() {
        return timestamp;
    }

    @Override
    public PresenceState getPresence() {
        return PresenceState.OFFLINE_WITH_EXPLICIT_LAST_ACTIVE_TIME;
    }
}
