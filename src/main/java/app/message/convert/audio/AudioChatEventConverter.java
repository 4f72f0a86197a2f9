/*
 * Maps an event's count value to an AudioCallType and builds the matching AudioCallEvent. Only the
 * two end-of-chat types parse the event title, through ChatStateConverter and
 * AudioChatDurationConverter. The other known types get a new event object carrying no data from
 * the event. Unmatched types yield NullAudioCall.INSTANCE, so the method returns a shared object
 * instead of null.
 */
package app.message.convert.audio;

import app.call.model.AudioCallEvent;
import app.call.model.AudioCallType;
import app.call.model.CanceledAudioChat;
import app.call.model.NoResponseAudioCall;
import app.call.model.NullAudioCall;
import app.call.model.RejectedAudioCall;
import app.call.model.StartAudioChat;
import app.call.model.StartAudioChatInGroup;
import app.chat.event3.MemberEvent;

public final class AudioChatEventConverter {
    public static AudioCallEvent convertAudioChatEvent(final MemberEvent chatEvent) {
        final AudioCallType audioCallType = AudioCallType.from(chatEvent.getCount());

        final AudioCallEvent audioCallEvent;
        switch (audioCallType) {
            case START_AUDIO_CHAT:
                audioCallEvent = new StartAudioChat();
                break;

            case AUDIO_CHAT_REJECTED:
                audioCallEvent = new RejectedAudioCall();
                break;

            // Only this case and END_AUDIO_CHAT_IN_GROUP read the title, so only they depend on
            // its format.
            case AUDIO_CHAT_END:
                audioCallEvent = ChatStateConverter.convertAudioChatState(chatEvent);
                break;

            case AUDIO_CHAT_CANCELED:
                audioCallEvent = new CanceledAudioChat();
                break;

            case START_AUDIO_CHAT_IN_GROUP:
                audioCallEvent = new StartAudioChatInGroup();
                break;

            case END_AUDIO_CHAT_IN_GROUP:
                audioCallEvent = AudioChatDurationConverter.convertAudioChatDuration(chatEvent);
                break;

            case NO_RESPONSE:
                audioCallEvent = new NoResponseAudioCall();
                break;

            // Unmatched types share NullAudioCall.INSTANCE, so callers can compare against it
            // instead of checking for null.
            default:
                audioCallEvent = NullAudioCall.INSTANCE;
                break;
        }
        return audioCallEvent;
    }
}
