/*
 * USER_DELETE_GROUP_AVATAR event that carries nothing. The private constructor and the eager
 * static field make getInstance return the same object.
 */
package im.group.event;

public final class UserDeleteGroupAvatarEvent extends GroupEventBase
{
    private static final UserDeleteGroupAvatarEvent instance = new UserDeleteGroupAvatarEvent();

    public static UserDeleteGroupAvatarEvent getInstance()
    {
        return instance;
    }

    @Override
    public GroupEventType getActionType()
    {
        return GroupEventType.USER_DELETE_GROUP_AVATAR;
    }

    private UserDeleteGroupAvatarEvent()
    {
    }
}
