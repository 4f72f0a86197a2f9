/*
 * Payload-free event of the DISABLE_GROUP_MEMBER_AUDIO_CHAT type. The one eagerly created instance
 * is shared through getInstance.
 */
package im.group.event;

public final class DisableAudioChatEvent extends GroupEventBase
{
    private static final DisableAudioChatEvent instance = new DisableAudioChatEvent();

    public static DisableAudioChatEvent getInstance()
    {
        return instance;
    }

    @Override
    public GroupEventType getActionType()
    {
        return GroupEventType.DISABLE_GROUP_MEMBER_AUDIO_CHAT;
    }

    private DisableAudioChatEvent()
    {
    }
}
