/*
 * Payload-free event of the ENABLE_GROUP_MEMBER_AUDIO_CHAT type. The one eagerly created instance
 * is shared through getInstance.
 */
package im.group.event;

public final class EnableAudioChatEvent extends GroupEventBase
{
    private static final EnableAudioChatEvent instance = new EnableAudioChatEvent();

    public static EnableAudioChatEvent getInstance()
    {
        return instance;
    }

    @Override
    public GroupEventType getActionType()
    {
        return GroupEventType.ENABLE_GROUP_MEMBER_AUDIO_CHAT;
    }

    private EnableAudioChatEvent()
    {
    }
}
