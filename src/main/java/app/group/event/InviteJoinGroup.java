/*
 * Group action that lists the user ids invited to join a group, with the type INVITE_JOIN_GROUP.
 */
package app.group.event;

import im.group.event.GroupEventType;

import java.util.List;

public final class InviteJoinGroup extends AbstractGroupAction {

    //
    // Construction
    //

    public InviteJoinGroup(List<Long> uids) {
        // The list is stored by reference, so any later change the caller makes to it shows up
        // through getUids.
        this.uids = uids;
    }

    //
    // Data
    //

    private final List<Long> uids;

    //
    // Interface
    //

    public final List<Long> getUids() {
        return uids;
    }

    //
    // GroupAction
    //

    @Override
    public final GroupEventType getActionType() {
        return GroupEventType.INVITE_JOIN_GROUP;
    }

}
