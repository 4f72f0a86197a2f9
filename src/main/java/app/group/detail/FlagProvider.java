/*
 * Immutable holder of three boolean flags and an optional join time, built together with a server
 * time that is handed to the TimestampValue superclass. Each value is fixed in the constructor and
 * read back unchanged through plain getters.
 */
package app.group.detail;

import app.privacy.OnlineStatus;
import app.user.model.TimestampValue;

import com.google.common.base.Optional;

public final class FlagProvider extends TimestampValue {
    private final boolean admin;
    private final boolean muted;
    /**
     * Guava Optional, so a missing join time is carried as an absent value that callers test with
     * isPresent before reading.
     */
    private final Optional<Long> joinTime;
    private final boolean favorite;

    public FlagProvider(long serverTime, boolean admin, boolean muted,
                        Optional<Long> joinTime, OnlineStatus status, boolean favorite) {
        // The server time reaches the superclass first, as Java requires, before any of this
        // class's own fields are set.
        super(serverTime);

        this.admin = admin;
        this.muted = muted;
        this.joinTime = joinTime;
        this.favorite = favorite;
    }

    public boolean isAdmin() {
        return admin;
    }

    public boolean isMuted() {
        return muted;
    }

    public Optional<Long> getJoinTime() {
        return joinTime;
    }

    public boolean isFavorite() {
        return favorite;
    }
}
