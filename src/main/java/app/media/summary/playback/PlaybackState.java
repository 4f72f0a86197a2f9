/*
 * Abstract base for playback settings: position, media type, autoplay and looping flags, and
 * optional start, end and duration. The three boxed bounds pass through isPositive, so callers see
 * them as present only when they are above zero.
 */
package app.media.summary.playback;

import app.file.order.SortOrder;

import com.google.common.base.Optional;

public abstract class PlaybackState {

    private final long position;

    private final SortOrder mediaType;
    private final boolean autoPlay;
    private final boolean looping;

    private final Long start;
    private final Long end;
    private final Long duration;

    protected PlaybackState(final long position,
                            final SortOrder mediaType,
                            final boolean autoPlay, final boolean looping,
                            final Long start, final Long end,
                            final Long duration) {
        this.position = position;
        this.mediaType = mediaType;
        this.autoPlay = autoPlay;
        this.looping = looping;
        this.start = start;
        this.end = end;
        this.duration = duration;
    }

    /**
     * Null, zero and negative values all fail; for example, a duration of 0L or -5L yields absent,
     * and 1500L yields Optional.of(1500L).
     */
    private boolean isPositive(final Long value) {
        return value != null && value > 0L;
    }

    public final Optional<Long> getDuration() {
        return isPositive(duration) ? Optional.of(duration) : Optional.absent();
    }

    public final SortOrder getMediaType() {
        return mediaType;
    }

    public final Optional<Long> getStart() {
        return isPositive(start) ? Optional.of(start) : Optional.absent();
    }

    public final Optional<Long> getEnd() {
        return isPositive(end) ? Optional.of(end) : Optional.absent();
    }

    /**
     * Position is a primitive and is not filtered, so 0 or a negative value is returned as is.
     */
    public final long getPosition() {
        return position;
    }

    public final boolean isLooping() {
        return looping;
    }

    public final boolean isAutoPlay() {
        return autoPlay;
    }
}
