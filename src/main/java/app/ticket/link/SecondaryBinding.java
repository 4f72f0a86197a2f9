/*
 * Binding subclass that adds nothing except a public constructor.
 */
package app.ticket.link;

import app.chat.type.ChatType;

public final class SecondaryBinding extends Binding
{
    public SecondaryBinding(final ChatType target, final long id)
    {
        super(target, id);
    }
}
