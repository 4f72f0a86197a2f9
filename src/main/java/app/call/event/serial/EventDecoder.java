/*
 * Turns JSON text into an AudioCallEvent model by reading the integer "tp" to choose the call
 * type, then building the matching model. The start, cancel, reject and no-response types carry no
 * data and are created directly. The two end types parse the same text again through
 * DurationConverter or EndGroupConverter to read their "dur" value. Empty text, and any type
 * without a case, resolve to NullAudioCall.INSTANCE.
 */
package app.call.event.serial;

import app.call.event.AudioChatEndEvent;
import app.call.event.EndGroupAudioChatEvent;
import app.call.model.AudioCallEvent;
import app.call.model.AudioCallType;
import app.call.model.AudioChatEnd;
import app.call.model.CanceledAudioChat;
import app.call.model.EndAudioChatInGroup;
import app.call.model.NoResponseAudioCall;
import app.call.model.NullAudioCall;
import app.call.model.RejectedAudioCall;
import app.call.model.StartAudioChat;
import app.call.model.StartAudioChatInGroup;
import app.settings3.ConfigException;
import app.settings3.ConfigLoader;
import app.settings3.ConfigRegistry;
import app.settings3.Settings;
import app.util.collect.StringUtils;

public final class EventDecoder extends ConfigLoader {
    public static AudioCallEvent decode(String json) throws ConfigException {
        AudioCallEvent event;

        // Empty text is treated as UNKNOWN without being parsed, so empty input never reaches the
        // parser.
        AudioCallType callType = StringUtils.isEmpty(json) ? AudioCallType.UNKNOWN :
                AudioCallType.from(Settings.getIntOrNegativeOne(ConfigRegistry.parse(json), "tp"));

        switch (callType) {
            case START_AUDIO_CHAT_IN_GROUP:
                event = new StartAudioChatInGroup();
                break;

            case END_AUDIO_CHAT_IN_GROUP:
                event = decodeGroupEnd(json);
                break;

            case START_AUDIO_CHAT:
                event = new StartAudioChat();
                break;

            case AUDIO_CHAT_END:
                event = decodeChatEnd(json);
                break;

            case AUDIO_CHAT_CANCELED:
                event = new CanceledAudioChat();
                break;

            case AUDIO_CHAT_REJECTED:
                event = new RejectedAudioCall();
                break;

            case NO_RESPONSE:
                event = new NoResponseAudioCall();
                break;

            // UNKNOWN, which includes empty input, and any other type without a case end here and
            // get the shared NullAudioCall instance.
            default:
                event = NullAudioCall.INSTANCE;
                break;
        }

        return event;
    }

    /**
     * Parses json a second time, since the "tp" check above has only chosen this branch. The
     * AudioChatEnd is built from the intermediate event's getCallId value.
     */
    private static AudioCallEvent decodeChatEnd(String json) throws ConfigException {
        DurationConverter converter = new DurationConverter();
        AudioChatEndEvent endEvent = converter.parseDuration(json);
        return new AudioChatEnd(endEvent.getCallId());
    }

    /**
     * Same two-step path for the group end: the value read under "dur" becomes an
     * EndGroupAudioChatEvent, and its group call id goes into the model.
     */
    private static EndAudioChatInGroup decodeGroupEnd(String json) throws ConfigException {
        EndGroupConverter converter = new EndGroupConverter();
        EndGroupAudioChatEvent endEvent  = converter.parseDuration(json);
        return new EndAudioChatInGroup(endEvent.getGroupCallId());
    }
}
