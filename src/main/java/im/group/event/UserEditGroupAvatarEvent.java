/*
 * USER_EDIT_GROUP_AVATAR event that carries nothing. The private constructor and the eager static
 * field make getInstance return the same object.
 */
package im.group.event;

public final class UserEditGroupAvatarEvent extends GroupEventBase
{
    private static final UserEditGroupAvatarEvent instance = new UserEditGroupAvatarEvent();

    public static UserEditGroupAvatarEvent getInstance()
    {
        return instance;
    }

    @Override
    public GroupEventType getActionType()
    {
        return GroupEventType.USER_EDIT_GROUP_AVATAR;
    }

    private UserEditGroupAvatarEvent()
    {
    }
}
