/*
 * Empty MediaTrack whose methods are final: it reports isEmpty as true, -1 for now, update time
 * and timestamp, priority 0, and is neither enabled nor playable, so callers can test isEmpty()
 * instead of checking for null.
 */
package app.media.track;

public abstract class NullMediaTrack implements MediaTrack {

    @Override
    public final boolean isEmpty() {
        return true;
    }

    @Override
    public final long now() {
        return -1;
    }

    @Override
    public final long getUpdatedAt() {
        return -1;
    }

    @Override
    public final boolean isEnabled() {
        return false;
    }

    @Override
    public final long getTimestamp() {
        return -1;
    }

    @Override
    public final String getUuid() {
        return "";
    }

    @Override
    public final int getPriority() {
        return 0;
    }

    @Override
    public final boolean isPlayable() {
        return false;
    }
}
