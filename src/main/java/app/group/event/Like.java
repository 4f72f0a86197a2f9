/*
 * Group action for a like given by one user. It implements GroupUidEvent so that code working on
 * that interface can read the uid, and its type is LIKE.
 */
package app.group.event;

import im.group.event.GroupEventType;

public final class Like extends AbstractGroupAction implements GroupUidEvent {

    //
    // Construction
    //

    public Like(long uid) {
        this.uid = uid;
    }

    //
    // Data
    //

    private final long uid;

    //
    // GroupUidEvent
    //

    @Override
    public long getUid() {
        return uid;
    }

    //
    // GroupAction
    //

    @Override
    public GroupEventType getActionType() {
        return GroupEventType.LIKE;
    }

}
