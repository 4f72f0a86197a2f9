/*
 * Presence of an offline user whose last-active time is implicit and carried as an OnlineStatus;
 * getPresence always returns OFFLINE_WITH_IMPLICIT_LAST_ACTIVE_TIME.
 */
package app.model.presence;

import app.privacy.OnlineStatus;

public final class OfflineImplicitPresence extends Presence {
    private final OnlineStatus details;

    public OfflineImplicitPresence(long userId, OnlineStatus details) {
        super(userId);
        this.details = details;
    }

    public OnlineStatus getDetails() {
        return details;
    }

    @Override
    public PresenceState getPresence() {
        return PresenceState.OFFLINE_WITH_IMPLICIT_LAST_ACTIVE_TIME;
    }
}
