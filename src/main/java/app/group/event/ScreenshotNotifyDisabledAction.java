/*
 * Singleton group action reporting SCREENSHOT_TAKEN_NOTIFICATION_DISABLED; it holds no data, so
 * the one eagerly built instance from getInstance serves every caller.
 */
package app.group.event;

import im.group.event.GroupEventType;

public final class ScreenshotNotifyDisabledAction extends AbstractGroupAction {
    private static final ScreenshotNotifyDisabledAction instance = new ScreenshotNotifyDisabledAction();

    private ScreenshotNotifyDisabledAction() {
    }

    public static ScreenshotNotifyDisabledAction getInstance() {
        return instance;
    }

    @Override
    public GroupEventType getActionType() {
        return GroupEventType.SCREENSHOT_TAKEN_NOTIFICATION_DISABLED;
    }
}
