package im.group.event;

/**
 * Fallback for unrecognised events; implements GroupMessage directly because GroupEventBase makes
 * isEmpty() final and false.
 */
public final class UnknownEvent implements GroupMessage
{
    private static final UnknownEvent instance = new UnknownEvent();

    public static UnknownEvent getInstance()
    {
        return instance;
    }

    @Override
    public ContentType getContentType()
    {
        return ContentType.SYSTEM;
    }

    @Override
    public GroupEventType getActionType()
    {
        return GroupEventType.UNKNOWN;
    }

    @Override
    public boolean isEmpty()
    {
        return true;
    }

    private UnknownEvent()
    {
    }
}
