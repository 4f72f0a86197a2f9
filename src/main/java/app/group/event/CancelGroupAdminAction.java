/*
 * Group action of type CANCEL_GROUP_ADMIN holding the user ids passed in; the same ImmutableList
 * instance is stored and returned without change.
 */
package app.group.event;

import im.group.event.GroupEventType;

import com.google.common.collect.ImmutableList;

public final class CancelGroupAdminAction extends AbstractGroupAction {
    private final ImmutableList<Long> userIds;

    public CancelGroupAdminAction(ImmutableList<Long> userIds) {
        this.userIds = userIds;
    }

    public ImmutableList<Long> getUserIds() {
        return this.userIds;
    }

    @Override
    public GroupEventType getActionType() {
        return GroupEventType.CANCEL_GROUP_ADMIN;
    }
}
