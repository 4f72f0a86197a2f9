/*
 * Group action of type USER_DECLINED_JOIN_GROUP that keeps the caller's List of user ids by
 * reference, so later changes to that list show through getUserIds.
 */
package app.group.event;

import im.group.event.GroupEventType;

import java.util.List;

public final class JoinDeclinedAction extends AbstractGroupAction {
    private final List<Long> userIds;

    public JoinDeclinedAction(List<Long> userIds) {
        this.userIds = userIds;
    }

    public List<Long> getUserIds() {
        return this.userIds;
    }

    @Override
    public GroupEventType getActionType() {
        return GroupEventType.USER_DECLINED_JOIN_GROUP;
    }
}
