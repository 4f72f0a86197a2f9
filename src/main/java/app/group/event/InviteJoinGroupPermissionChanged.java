/*
 * Group action that records whether inviting others to join the group is enabled. Its type is
 * always INVITE_JOIN_GROUP_PERMISSION_CHANGED, and the flag cannot change after construction.
 */
package app.group.event;

import im.group.event.GroupEventType;

public final class InviteJoinGroupPermissionChanged extends AbstractGroupAction {

    //
    // Construction
    //

    public InviteJoinGroupPermissionChanged(boolean enabled) {
        this.enabled = enabled;
    }

    //
    // Data
    //

    private final boolean enabled;

    //
    // Interface
    //

    public boolean getEnabled() {
        return enabled;
    }

    //
    // GroupAction
    //

    @Override
    public GroupEventType getActionType() {
        return GroupEventType.INVITE_JOIN_GROUP_PERMISSION_CHANGED;
    }

}
