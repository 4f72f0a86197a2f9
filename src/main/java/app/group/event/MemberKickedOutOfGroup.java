/*
 * Group action that lists the ids of members removed from a group, with the type
 * MEMBER_KICKED_OUT_OF_GROUP.
 */
package app.group.event;

import im.group.event.GroupEventType;

import java.util.List;

public final class MemberKickedOutOfGroup extends AbstractGroupAction {

    //
    // Construction
    //

    public MemberKickedOutOfGroup(List<Long> uids) {
        // Stored by reference, so any later change the caller makes to the list shows up through
        // getUids.
        this.uids = uids;
    }

    //
    // Data
    //

    private final List<Long> uids;

    //
    // Interface
    //

    public List<Long> getUids() {
        return uids;
    }

    //
    // GroupAction
    //

    @Override
    public GroupEventType getActionType() {
        return GroupEventType.MEMBER_KICKED_OUT_OF_GROUP;
    }

}
