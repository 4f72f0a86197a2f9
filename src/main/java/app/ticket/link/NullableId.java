/*
 * Wraps a possibly null Long and hands it out as a Guava Optional, absent exactly when the value
 * is null.
 */
package app.ticket.link;

import com.google.common.base.Optional;

public final class NullableId
{
    public NullableId(final Long value)
    {
        this.value = value;
    }

    public Optional<Long> getValue()
    {
        return Optional.fromNullable(value);
    }

    private final Long value;
}
