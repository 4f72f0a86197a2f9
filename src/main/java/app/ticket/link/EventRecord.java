/*
 * Immutable event entry that passes its first constructor argument to the FixedMillis superclass
 * and keeps a chat type, a count and a string.
 */
package app.ticket.link;

import app.chat.type.ChatType;
import app.util.FixedMillis;

public final class EventRecord extends FixedMillis
{
    public EventRecord(final long mgmtEvent, final ChatType binding,
                       final long count, final String pattern)
    {
        super(mgmtEvent);
        this.binding = binding;
        this.count = count;
        // The constructor's pattern argument is stored here and returned by getUuid.
        this.uuid = pattern;
    }

    public long getCount()
    {
        return count;
    }

    public ChatType getBinding()
    {
        return binding;
    }

    public String getUuid()
    {
        return uuid;
    }

    private final ChatType binding;
    private final long count;
    private final String uuid;
}
