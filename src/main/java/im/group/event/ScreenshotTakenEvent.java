/*
 * SCREENSHOT_TAKEN event carrying no data. Its single static instance is built when the class
 * loads and returned by getInstance.
 */
package im.group.event;

public final class ScreenshotTakenEvent extends GroupEventBase
{
    private static final ScreenshotTakenEvent instance = new ScreenshotTakenEvent();

    public static ScreenshotTakenEvent getInstance()
    {
        return instance;
    }

    @Override
    public GroupEventType getActionType()
    {
        return GroupEventType.SCREENSHOT_TAKEN;
    }

    private ScreenshotTakenEvent()
    {
    }
}
