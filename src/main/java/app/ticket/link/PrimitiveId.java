/*
 * Immutable wrapper around one primitive long, so it has no null case.
 */
package app.ticket.link;

public final class PrimitiveId
{
    public PrimitiveId(final long value)
    {
        this.value = value;
    }

    public long getValue()
    {
        return value;
    }

    private final long value;
}
