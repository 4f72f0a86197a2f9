/*
 * Immutable countdown value made of an id and a duration. Equality and hashing use both fields,
 * and an instance is never empty.
 */
package app.geo;

import com.google.common.base.Objects;

public final class Countdown implements CountdownInfo
{
    private final int id;
    private final long duration;

    public Countdown(final int id, final long duration)
    {
        this.id = id;
        this.duration = duration;
    }

    /**
     * Zero and negative durations both count as not positive.
     */
    @Override
    public final boolean isPositive()
    {
        return 0 < getDuration();
    }

    @Override
    public final boolean equals(final Object o)
    {
        if (this == o)
        {
            return true;
        }
        else if (null != o)
        {
            // Compares exact runtime classes, so only another Countdown with the same id and
            // duration is equal.
            final Class clazz = o.getClass();

            if (Countdown.class == clazz)
            {
                final Countdown other = (Countdown) o;

                return id == other.id
                        && duration == other.duration;
            }

        }

        return false;
    }

    @Override
    public final int hashCode()
    {
        // Hashes the same two fields that equals compares, so equal objects share a hash.
        return Objects.hashCode(id, duration);
    }

    @Override
    public long getDuration()
    {
        return duration;
    }

    @Override
    public int getId()
    {
        return id;
    }

    @Override
    public final String toString()
    {
        // Joins the two numbers with no separator. Id 12 with duration 3 and id 1 with duration 23
        // both print "123".
        return String.valueOf(id) + String.valueOf(duration);
    }

    @Override
    public final boolean isEmpty()
    {
        return false;
    }

}
