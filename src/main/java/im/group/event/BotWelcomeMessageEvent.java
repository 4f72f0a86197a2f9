/*
 * BOT_WELCOME_MESSAGE system event with no payload. Only the static instance exists, so
 * getInstance always hands back that same object.
 */
package im.group.event;

public final class BotWelcomeMessageEvent extends GroupEventBase
{
    private static final BotWelcomeMessageEvent instance = new BotWelcomeMessageEvent();

    public static BotWelcomeMessageEvent getInstance()
    {
        return instance;
    }

    @Override
    public GroupEventType getActionType()
    {
        return GroupEventType.BOT_WELCOME_MESSAGE;
    }

    private BotWelcomeMessageEvent()
    {
    }
}
