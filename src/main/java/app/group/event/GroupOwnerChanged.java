/*
 * Group action that carries the uid of a group's new owner through getOwnerUid. The action type is
 * fixed at GROUP_OWNER_CHANGED, and the uid cannot change after construction.
 */
package app.group.event;

import im.group.event.GroupEventType;

public final class GroupOwnerChanged extends AbstractGroupAction {

    //
    // Construction
    //

    public GroupOwnerChanged(long uid) {
        this.ownerUid = uid;
    }

    //
    // Data
    //

    private final long ownerUid;

    public long getOwnerUid() {
        return ownerUid;
    }

    //
    // GroupAction
    //

    @Override
    public GroupEventType getActionType() {
        return GroupEventType.GROUP_OWNER_CHANGED;
    }

}
