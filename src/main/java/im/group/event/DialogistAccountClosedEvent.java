/*
 * DIALOGIST_ACCOUNT_CLOSED system event without payload. The private constructor leaves the static
 * instance as the only object, returned by getInstance.
 */
package im.group.event;

public final class DialogistAccountClosedEvent extends GroupEventBase
{
    private static final DialogistAccountClosedEvent instance = new DialogistAccountClosedEvent();

    public static DialogistAccountClosedEvent getInstance()
    {
        return instance;
    }

    @Override
    public GroupEventType getActionType()
    {
        return GroupEventType.DIALOGIST_ACCOUNT_CLOSED;
    }

    private DialogistAccountClosedEvent()
    {
    }
}
