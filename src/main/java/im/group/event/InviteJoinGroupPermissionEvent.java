/*
 * INVITE_JOIN_GROUP_PERMISSION_CHANGED event carrying the single boolean given at construction,
 * which isEnabled returns.
 */
package im.group.event;

public final class InviteJoinGroupPermissionEvent extends GroupEventBase
{
    private final boolean enabled;

    public InviteJoinGroupPermissionEvent(final boolean enabled)
    {
        this.enabled = enabled;
    }

    public boolean isEnabled()
    {
        return enabled;
    }

    @Override
    public GroupEventType getActionType()
    {
        return GroupEventType.INVITE_JOIN_GROUP_PERMISSION_CHANGED;
    }
}
