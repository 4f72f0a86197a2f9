/*
 * Abstract presence built on TimestampValue from a user id; each subclass here fixes one
 * PresenceState, and none returns UNKNOWN.
 */
package app.model.presence;

import app.user.model.TimestampValue;

/**
 * Describes the presence information of a user.
 */
public abstract class Presence extends TimestampValue {
    /**
     * Package-private, so only classes in this package can extend Presence.
     */
    Presence(long id) {
        super(id);
    }

    public enum PresenceState {
        UNKNOWN,
        ONLINE,
        OFFLINE_WITH_EXPLICIT_LAST_ACTIVE_TIME,
        OFFLINE_WITH_IMPLICIT_LAST_ACTIVE_TIME
    }

    public abstract PresenceState getPresence();
}
