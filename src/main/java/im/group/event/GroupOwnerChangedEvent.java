/*
 * GROUP_OWNER_CHANGED system event carrying the id and name given at construction. The id is a
 * primitive long, so it can never be null.
 */
package im.group.event;

public final class GroupOwnerChangedEvent extends GroupEventBase
{
    private final long id;
    private final String name;

    public GroupOwnerChangedEvent(final long id, final String name)
    {
        this.id = id;
        this.name = name;
    }

    public String getName()
    {
        return name;
    }

    public long getId()
    {
        return id;
    }

    @Override
    public GroupEventType getActionType()
    {
        return GroupEventType.GROUP_OWNER_CHANGED;
    }
}
