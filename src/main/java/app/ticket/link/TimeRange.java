/*
 * Immutable range of a start, an end and an integer level; getEnd and isOpen both derive from the
 * stored end, so no separate open flag is kept.
 */
package app.ticket.link;

import com.google.common.base.Optional;

public final class TimeRange
{
    public TimeRange(final long start,
                     final long end, final int level)
    {
        this.start = start;
        this.end = end;
        this.level = level;
    }

    public int getLevel()
    {
        return level;
    }

    /**
     * An end of zero or less means the range has no end.
     */
    public Optional<Long> getEnd()
    {
        // For an end of 1000 this yields Optional.of(1000L); the start is never compared, so an
        // end before the start is still present.
        return this.end > 0
                ? Optional.of(this.end)
                : Optional.<Long>absent();
    }

    public long getStart()
    {
        return start;
    }

    public boolean isOpen()
    {
        // True for a stored end of 0 or -5, false for an end of 5.
        return !this.getEnd().isPresent();
    }

    private final long start;
    private final long end;
    private final int level;
}
