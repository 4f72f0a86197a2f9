/*
 * Picks an audio event from the call type decoded from the member event's count. The start events
 * carry no data, while the two end cases parse the title. The canceled and no-response cases reuse
 * shared instances. Any other type yields NullAudioEvent.instance, so an unmatched type does not
 * produce null.
 */
package app.chat.event.mapper;

import app.call.event.AudioChatCanceledEvent;
import app.call.event.AudioChatRejectedEvent;
import app.call.event.AudioEvent;
import app.call.event.NoResponseEvent;
import app.call.event.NullAudioEvent;
import app.call.event.StartAudioChatEvent;
import app.call.event.StartGroupAudioChatEvent;
import app.call.model.AudioCallType;
import app.chat.event3.MemberEvent;

public final class CallEventMapper {

    public static AudioEvent toCallEvent(MemberEvent memberEvent) {
        AudioEvent callEvent;
        AudioCallType callType = AudioCallType.from(memberEvent.getCount());

        switch (callType) {
            case START_AUDIO_CHAT_IN_GROUP:
                callEvent = new StartGroupAudioChatEvent();
                break;
            case END_AUDIO_CHAT_IN_GROUP:
                // The group end case goes to VideoCallMapper, which parses the group id from the
                // title. The one-to-one end case below uses AudioCallMapper to read the call id.
                callEvent = VideoCallMapper.toVideoCall(memberEvent);
                break;
            case START_AUDIO_CHAT:
                callEvent = new StartAudioChatEvent();
                break;
            case AUDIO_CHAT_END:
                callEvent = AudioCallMapper.toAudioCall(memberEvent);
                break;
            case AUDIO_CHAT_CANCELED:
                callEvent = AudioChatCanceledEvent.getInstance();
                break;
            case AUDIO_CHAT_REJECTED:
                callEvent = new AudioChatRejectedEvent();
                break;
            case NO_RESPONSE:
                callEvent = NoResponseEvent.getInstance();
                break;
            default:
                callEvent = NullAudioEvent.instance;
        }

        return callEvent;
    }

}
