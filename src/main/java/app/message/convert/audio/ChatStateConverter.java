/*
 * Parses the event title with DurationParser into an AudioChatEnd.
 */
package app.message.convert.audio;

import app.call.event.serial.DurationParser;
import app.call.model.AudioChatEnd;
import app.chat.event3.MemberEvent;

public final class ChatStateConverter {
    public static AudioChatEnd convertAudioChatState(final MemberEvent messageContainer) {
        return DurationParser.parse(messageContainer.getTitle());
    }
}
