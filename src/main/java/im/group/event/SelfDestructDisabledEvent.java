/*
 * SELF_DESTRUCT_MODE_DISABLED event with no payload. The private constructor leaves the static
 * instance as the only object, returned by getInstance.
 */
package im.group.event;

public final class SelfDestructDisabledEvent extends GroupEventBase
{
    private static final SelfDestructDisabledEvent instance = new SelfDestructDisabledEvent();

    public static SelfDestructDisabledEvent getInstance()
    {
        return instance;
    }

    @Override
    public GroupEventType getActionType()
    {
        return GroupEventType.SELF_DESTRUCT_MODE_DISABLED;
    }

    private SelfDestructDisabledEvent()
    {
    }
}
