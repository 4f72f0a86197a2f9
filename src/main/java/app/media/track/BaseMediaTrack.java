/*
 * Abstract MediaTrack backed by constructor values, with every accessor final. It always reports
 * itself as non-empty and leaves isPlayable to subclasses, while NullMediaTrack covers the empty
 * case.
 */
package app.media.track;

public abstract class BaseMediaTrack implements MediaTrack {

    /**
     * Protected fields let subclasses read these values directly; enabled is private and visible
     * only through isEnabled().
     */
    protected final long ownerId;
    protected final String uuid;

    protected final long startTime;
    protected final long timestamp;

    protected final int priority;
    private final boolean enabled;

    public BaseMediaTrack(final long ownerId,
                          final String uuid,

                          final long startTime,
                          final long timestamp,

                          final int priority,
                          final boolean enabled) {
        super();

        this.ownerId = ownerId;
        this.uuid = uuid;

        this.startTime = startTime;
        this.timestamp = timestamp;

        this.priority = priority;
        this.enabled = enabled;
    }

    @Override
    public final long now() {
        // now() reports the startTime given at construction rather than reading a clock.
        return startTime;
    }

    @Override
    public final boolean isEmpty() {
        return false;
    }

    @Override
    public final long getUpdatedAt() {
        // The value reported as update time is the ownerId constructor argument.
        return ownerId;
    }

    @Override
    public final boolean isEnabled() {
        return enabled;
    }

    @Override
    public final long getTimestamp() {
        return timestamp;
    }

    @Override
    public final String getUuid() {
        return uuid;
    }

    @Override
    public final int getPriority() {
        return priority;
    }
}
