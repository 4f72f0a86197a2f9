/*
 * Singleton group action of type UNKNOWN whose isEmpty returns true, so callers can treat it as no
 * action through the Emptiable check.
 */
package app.group.event;

import im.group.event.GroupEventType;

public final class UnknownAction implements GroupAction {
    private static final UnknownAction instance = new UnknownAction();

    private UnknownAction() {
    }

    public static UnknownAction getInstance() {
        return instance;
    }

    @Override
    public GroupEventType getActionType() {
        return GroupEventType.UNKNOWN;
    }

    @Override
    public boolean isEmpty() {
        return true;
    }
}
