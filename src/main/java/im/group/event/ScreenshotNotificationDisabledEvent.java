/*
 * SCREENSHOT_TAKEN_NOTIFICATION_DISABLED event with no payload. The private constructor makes the
 * eagerly created static instance the only object that getInstance hands out.
 */
package im.group.event;

public final class ScreenshotNotificationDisabledEvent extends GroupEventBase
{
    private static final ScreenshotNotificationDisabledEvent instance = new ScreenshotNotificationDisabledEvent();

    public static ScreenshotNotificationDisabledEvent getInstance()
    {
        return instance;
    }

    @Override
    public GroupEventType getActionType()
    {
        return GroupEventType.SCREENSHOT_TAKEN_NOTIFICATION_DISABLED;
    }

    private ScreenshotNotificationDisabledEvent()
    {
    }
}
