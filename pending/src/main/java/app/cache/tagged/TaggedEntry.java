package app.cache.tagged;

import app.protocol.action.PresenceAction;

/**
 * A presence change of a user, as the presence event sends it.
 */
public final class TaggedEntry {
    private final long userId;
    private final PresenceAction action;

    public TaggedEntry(long userId, PresenceAction action) {
        this.userId = userId;
        this.action = action;
    }
}
