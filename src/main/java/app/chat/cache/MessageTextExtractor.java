/*
 * Builds the display or storage text of a member event, choosing an encoder from the event's
 * content type. System, audio-chat and vibration events are mapped to domain objects and encoded,
 * and any other type falls back to its title.
 */
package app.chat.cache;

import app.call.event.AudioEvent;
import app.call.event.serial.ConverterRegistry;
import app.chat.call.mapper.GroupEventMapper;
import app.chat.event3.MemberEvent;
import app.chat.room.codec.ChatRoomMessageEncoder;
import app.chat.event.mapper.CallEventMapper;
import app.group.codec.GroupEventEncoder;
import app.group.event.GroupAction;
import app.group.event.UnknownAction;
import app.log.AsyncLog;
import app.message.group.info.VibrateMessageMapper;
import app.message.model.MessageContent;
import app.settings3.ConfigException;

import com.google.common.base.Strings;

class MessageTextExtractor {
    MessageTextExtractor() {
    }

    /**
     * The content type comes from the event index, the same value the mappers store as the
     * record's type.
     */
    static String extractText(MemberEvent member) {
        switch (MessageContent.ContentType.from(member.getIndex())) {
            case SYSTEM:
                return extractSystemText(member);
            case AUDIO_CHAT:
                return extractAudioChatText(member);
            case VIBRATION:
                return extractVibrationText(member);
            default:
                // A null or empty title becomes "", so this branch never returns null.
                String title = Strings.isNullOrEmpty(member.getTitle()) ? "" : member.getTitle();
                return title;
        }
    }

    private static String extractAudioChatText(MemberEvent member) {
        AudioEvent event = CallEventMapper.toCallEvent(member);
        return new ConverterRegistry().encode(event).toString();
    }

    /**
     * A ConfigException during mapping is logged and replaced by the UnknownAction instance, so an
     * encoded action is still returned.
     */
    private static String extractSystemText(MemberEvent message) {
        GroupAction action;
        try {
            action = GroupEventMapper.toMessage(message);
        } catch (ConfigException e) {
            UnknownAction action2 = UnknownAction.getInstance();
            AsyncLog.exception(e);
            action = action2;
        }
        return GroupEventEncoder.encodeEvent(action).toString();
    }

    private static String extractVibrationText(MemberEvent message) {
        return ChatRoomMessageEncoder.toMessageJson(VibrateMessageMapper.fromNotification(message)).toString();
    }
}
