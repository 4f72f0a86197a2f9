/*
 * Parses the member event's title with DurationParser and keeps only the call id of the result,
 * which it wraps in an AudioChatEndEvent.
 */
package app.chat.event.mapper;

import app.call.event.AudioChatEndEvent;
import app.call.event.serial.DurationParser;
import app.call.model.AudioChatEnd;
import app.chat.event3.MemberEvent;

public final class AudioCallMapper {

    public static AudioChatEndEvent toAudioCall(MemberEvent memberEvent) {
        AudioChatEnd audioChatEnd = DurationParser.parse(memberEvent.getTitle());
        return new AudioChatEndEvent(audioChatEnd.getCallId());
    }
}
