/*
 * Group action for users who join a group, carrying their ids together with the JoinSource that
 * describes how they joined, and typed JOIN_GROUP.
 */
package app.group.event;

import im.group.event.GroupEventType;
import im.group.event.JoinSource;

import java.util.List;

public final class JoinGroup extends AbstractGroupAction {

    //
    // Construction
    //

    public JoinGroup(List<Long> uids, JoinSource joinInfo) {
        this.uids = uids;
        // Both values are stored by reference without checks, so the list can be changed from
        // outside and either value can be null.
        this.joinInfo = joinInfo;
    }

    //
    // Data
    //

    private final List<Long> uids;
    private final JoinSource joinInfo;

    //
    // Interface
    //

    public JoinSource getJoinInfo() {
        return joinInfo;
    }

    public List<Long> getUids() {
        return uids;
    }

    //
    // GroupAction
    //

    @Override
    public GroupEventType getActionType() {
        return GroupEventType.JOIN_GROUP;
    }

}
