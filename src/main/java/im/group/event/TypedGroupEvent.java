/*
 * Generic event that carries id and name lists. Its action type is chosen by the caller at
 * construction rather than fixed by the class. getActionType returns exactly the type passed in,
 * so one class can stand for several kinds of list-based events.
 */
package im.group.event;

import java.util.List;

public final class TypedGroupEvent extends GroupEventBase
{
    private final List<Long> ids;
    private final List<String> names;
    private final GroupEventType type;

    public TypedGroupEvent(final List<Long> ids, final List<String> names, final GroupEventType type)
    {
        this.ids = ids;
        this.names = names;
        this.type = type;
    }

    public List<String> getNames()
    {
        return names;
    }

    public List<Long> getIds()
    {
        return ids;
    }

    @Override
    public GroupEventType getActionType()
    {
        return type;
    }
}
