/*
 * Immutable holder of a PresenceSwitch state, a duration and an enabled flag, all fixed at
 * construction.
 */
package app.model.attempt;

import app.presence.PresenceSwitch;

public final class Attempt {
    private final PresenceSwitch state;
    private final long duration;
    private final boolean enabled;

    public Attempt(PresenceSwitch state, long duration, boolean enabled) {
        this.state = state;
        this.duration = duration;
        this.enabled = enabled;
    }

    public PresenceSwitch getState() {
        return state;
    }

    public long getDuration() {
        return duration;
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * True only for a strictly positive duration: 1 gives true, while 0 or -5 give false.
     */
    public boolean hasDuration() {
        return 0L < getDuration();
    }
}
