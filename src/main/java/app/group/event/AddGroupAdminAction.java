/*
 * Group action of type ADD_GROUP_ADMIN that carries the user ids given at construction; the getter
 * returns that same ImmutableList without copying it.
 */
package app.group.event;

import im.group.event.GroupEventType;

import com.google.common.collect.ImmutableList;

public final class AddGroupAdminAction extends AbstractGroupAction {
    private final ImmutableList<Long> userIds;

    public AddGroupAdminAction(ImmutableList<Long> userIds) {
        this.userIds = userIds;
    }

    public ImmutableList<Long> getUserIds() {
        return this.userIds;
    }

    @Override
    public GroupEventType getActionType() {
        return GroupEventType.ADD_GROUP_ADMIN;
    }
}
