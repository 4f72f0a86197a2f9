/*
 * Singleton group action for UNMUTE_GROUP; the private constructor and getInstance make the eager
 * static field the only instance.
 */
package app.group.event;

import im.group.event.GroupEventType;

public final class UnmuteGroupAction extends AbstractGroupAction {
    private static final UnmuteGroupAction instance = new UnmuteGroupAction();

    private UnmuteGroupAction() {
    }

    public static UnmuteGroupAction getInstance() {
        return instance;
    }

    @Override
    public GroupEventType getActionType() {
        return GroupEventType.UNMUTE_GROUP;
    }
}
