/*
 * Stateless BOT_ADDED_AS_CONTACT system event. The private constructor and the eagerly built
 * static instance make getInstance return one shared object.
 */
package im.group.event;

public final class BotAddedAsContactEvent extends GroupEventBase
{
    private static final BotAddedAsContactEvent instance = new BotAddedAsContactEvent();

    public static BotAddedAsContactEvent getInstance()
    {
        return instance;
    }

    @Override
    public GroupEventType getActionType()
    {
        return GroupEventType.BOT_ADDED_AS_CONTACT;
    }

    private BotAddedAsContactEvent()
    {
    }
}
