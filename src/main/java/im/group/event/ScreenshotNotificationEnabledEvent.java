/*
 * SCREENSHOT_TAKEN_NOTIFICATION_ENABLED event with no payload. The private constructor makes the
 * eagerly created static instance the only object that getInstance hands out.
 */
package im.group.event;

public final class ScreenshotNotificationEnabledEvent extends GroupEventBase
{
    private static final ScreenshotNotificationEnabledEvent instance = new ScreenshotNotificationEnabledEvent();

    public static ScreenshotNotificationEnabledEvent getInstance()
    {
        return instance;
    }

    @Override
    public GroupEventType getActionType()
    {
        return GroupEventType.SCREENSHOT_TAKEN_NOTIFICATION_ENABLED;
    }

    private ScreenshotNotificationEnabledEvent()
    {
    }
}
