/*
 * GROUP_DISBANDED event with no data. Since the constructor is private, getInstance returns the
 * single static instance.
 */
package im.group.event;

public final class GroupDisbandedEvent extends GroupEventBase
{
    private static final GroupDisbandedEvent instance = new GroupDisbandedEvent();

    public static GroupDisbandedEvent getInstance()
    {
        return instance;
    }

    @Override
    public GroupEventType getActionType()
    {
        return GroupEventType.GROUP_DISBANDED;
    }

    private GroupDisbandedEvent()
    {
    }
}
