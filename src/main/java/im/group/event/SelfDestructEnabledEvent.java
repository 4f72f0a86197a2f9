/*
 * SELF_DESTRUCT_MODE_ENABLED event. It holds no fields, so every instance behaves alike.
 */
package im.group.event;

public final class SelfDestructEnabledEvent extends GroupEventBase
{
    public SelfDestructEnabledEvent(final int duration)
    {
    }

    @Override
    public GroupEventType getActionType()
    {
        return GroupEventType.SELF_DESTRUCT_MODE_ENABLED;
    }
}
