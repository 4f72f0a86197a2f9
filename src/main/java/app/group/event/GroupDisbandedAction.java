/*
 * Singleton group action for GROUP_DISBANDED; the private constructor and getInstance make the
 * eager static field the only instance.
 */
package app.group.event;

import im.group.event.GroupEventType;

public final class GroupDisbandedAction extends AbstractGroupAction {
    private static final GroupDisbandedAction instance = new GroupDisbandedAction();

    private GroupDisbandedAction() {
    }

    public static GroupDisbandedAction getInstance() {
        return instance;
    }

    @Override
    public GroupEventType getActionType() {
        return GroupEventType.GROUP_DISBANDED;
    }
}
