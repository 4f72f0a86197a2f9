/*
 * Parses the event title with GroupEndParser into an EndAudioChatInGroup.
 */
package app.message.convert.audio;

import app.call.event.serial.GroupEndParser;
import app.call.model.EndAudioChatInGroup;
import app.chat.event3.MemberEvent;

public final class AudioChatDurationConverter {
    public static EndAudioChatInGroup convertAudioChatDuration(final MemberEvent memberEvent) {
        return GroupEndParser.parse(memberEvent.getTitle());
    }
}
