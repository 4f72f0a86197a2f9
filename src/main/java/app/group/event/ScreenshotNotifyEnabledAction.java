/*
 * Singleton group action reporting SCREENSHOT_TAKEN_NOTIFICATION_ENABLED; it holds no data, so the
 * one eagerly built instance from getInstance serves every caller.
 */
package app.group.event;

import im.group.event.GroupEventType;

public final class ScreenshotNotifyEnabledAction extends AbstractGroupAction {
    private static final ScreenshotNotifyEnabledAction instance = new ScreenshotNotifyEnabledAction();

    private ScreenshotNotifyEnabledAction() {
    }

    public static ScreenshotNotifyEnabledAction getInstance() {
        return instance;
    }

    @Override
    public GroupEventType getActionType() {
        return GroupEventType.SCREENSHOT_TAKEN_NOTIFICATION_ENABLED;
    }
}
