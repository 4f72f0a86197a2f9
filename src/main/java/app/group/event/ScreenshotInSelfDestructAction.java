/*
 * Group action for SCREENSHOT_TAKEN_IN_SELF_DESTRUCT_MODE that implements GroupAction directly and
 * returns false from its own isEmpty.
 */
package app.group.event;

import im.group.event.GroupEventType;

public final class ScreenshotInSelfDestructAction implements GroupAction {
    @Override
    public GroupEventType getActionType() {
        return GroupEventType.SCREENSHOT_TAKEN_IN_SELF_DESTRUCT_MODE;
    }

    @Override
    public boolean isEmpty() {
        return false;
    }
}
