/*
 * Singleton group action for SELF_DESTRUCT_MODE_DISABLED that implements GroupAction directly
 * rather than through the abstract base, so it supplies its own isEmpty, which returns false.
 */
package app.group.event;

import im.group.event.GroupEventType;

public final class SelfDestructDisabledAction implements GroupAction {
    private static final SelfDestructDisabledAction instance = new SelfDestructDisabledAction();

    private SelfDestructDisabledAction() {
    }

    public static SelfDestructDisabledAction getInstance() {
        return instance;
    }

    @Override
    public GroupEventType getActionType() {
        return GroupEventType.SELF_DESTRUCT_MODE_DISABLED;
    }

    @Override
    public boolean isEmpty() {
        return false;
    }
}
