/*
 * SCREENSHOT_TAKEN_IN_SELF_DESTRUCT_MODE event carrying no data. Its single static instance, built
 * at class load, is what getInstance returns.
 */
package im.group.event;

public final class ScreenshotSelfDestructEvent extends GroupEventBase
{
    private static final ScreenshotSelfDestructEvent instance = new ScreenshotSelfDestructEvent();

    public static ScreenshotSelfDestructEvent getInstance()
    {
        return instance;
    }

    @Override
    public GroupEventType getActionType()
    {
        return GroupEventType.SCREENSHOT_TAKEN_IN_SELF_DESTRUCT_MODE;
    }

    private ScreenshotSelfDestructEvent()
    {
    }
}
