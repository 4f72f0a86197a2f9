package app.util;

/**
 *
 * Immutable pair of a flag and a timestamp.
 */
public final class TimedFlag {

    /**
     * Both fields are final, so the flag and its timestamp never change after construction.
     */
    private final boolean enabled;
    private final long timestamp;

    public TimedFlag(boolean value, long time) {
        enabled = value;
        timestamp = time;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public boolean isEnabled(){
        return enabled;
    }
}
