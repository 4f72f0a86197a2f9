/*
 * USER_DELETE_GROUP_NAME event that carries nothing. The private constructor and the eager static
 * field make getInstance return the same object.
 */
package im.group.event;

public final class UserDeleteGroupNameEvent extends GroupEventBase
{
    private static final UserDeleteGroupNameEvent instance = new UserDeleteGroupNameEvent();

    public static UserDeleteGroupNameEvent getInstance()
    {
        return instance;
    }

    @Override
    public GroupEventType getActionType()
    {
        return GroupEventType.USER_DELETE_GROUP_NAME;
    }

    private UserDeleteGroupNameEvent()
    {
    }
}
