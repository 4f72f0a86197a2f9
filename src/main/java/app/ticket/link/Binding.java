/*
 * Immutable pair of a chat type and a numeric id; its package-private constructor lets only
 * classes in this package, such as the two binding subclasses, create instances.
 */
package app.ticket.link;

import app.chat.type.ChatType;

public class Binding
{
    Binding(final ChatType target, final long id)
    {
        this.target = target;
        this.id = id;
    }

    public long getId()
    {
        return id;
    }

    public ChatType getTarget()
    {
        return target;
    }

    private final ChatType target;
    private final long id;
}
