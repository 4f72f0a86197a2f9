/*
 * Singleton group action for SCREENSHOT_TAKEN; the private constructor and getInstance make the
 * eager static field the only instance.
 */
package app.group.event;

import im.group.event.GroupEventType;

public final class ScreenshotTakenAction extends AbstractGroupAction {
    private static final ScreenshotTakenAction instance = new ScreenshotTakenAction();

    private ScreenshotTakenAction() {
    }

    public static ScreenshotTakenAction getInstance() {
        return instance;
    }

    @Override
    public GroupEventType getActionType() {
        return GroupEventType.SCREENSHOT_TAKEN;
    }
}
