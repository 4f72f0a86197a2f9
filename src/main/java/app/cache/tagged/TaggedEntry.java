package app.cache.tagged;

import app.presence.PresenceSwitch;

/**
 * A presence change of a user, as the presence event sends it.
 */
public final class TaggedEntry {
    private final long userId;
    private final PresenceSwitch action;

    public TaggedEntry(long userId, PresenceSwitch action) {
        this.userId = userId;
        this.action = action;
    }

    public long getUserId() {
        return userId;
    }

    public PresenceSwitch getAction() {
        return action;
    }
}
