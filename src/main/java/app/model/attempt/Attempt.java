package app.model.attempt;

import app.media.attempt.AttemptState;

/**
 * Immutable snapshot of an attempt's state, duration and flag.
 */
public final class Attempt {
    private final AttemptState state;
    private final long duration;
    private final boolean enabled;

    public Attempt(AttemptState state, long duration, boolean enabled) {
        this.state = state;
        this.duration = duration;
        this.enabled = enabled;
    }

    public AttemptState getState() {
        return state;
    }

    public long getDuration() {
        return duration;
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * True only for a strictly positive duration. Zero and negative values both count as no
     * duration.
     */
    public boolean hasDuration() {
        return 0L < getDuration();
    }
}
