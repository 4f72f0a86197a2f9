/*
 * GROUP_NAME_CHANGED system event that carries the name given at construction and returns it
 * unchanged.
 */
package im.group.event;

public final class GroupNameChangedEvent extends GroupEventBase
{
    private final String name;

    public GroupNameChangedEvent(final String name)
    {
        this.name = name;
    }


    public String getName()
    {
        return name;
    }

    @Override
    public GroupEventType getActionType()
    {
        return GroupEventType.GROUP_NAME_CHANGED;
    }
}
