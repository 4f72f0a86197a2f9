/*
 * Parses the member event's title with GroupEndParser and wraps the group id of the result in an
 * EndGroupAudioChatEvent. CallEventMapper uses it for the group end case.
 */
package app.chat.event.mapper;

import app.call.event.EndGroupAudioChatEvent;
import app.call.event.serial.GroupEndParser;
import app.call.model.EndAudioChatInGroup;
import app.chat.event3.MemberEvent;

public final class VideoCallMapper {

    public static EndGroupAudioChatEvent toVideoCall(MemberEvent memberEvent) {
        EndAudioChatInGroup audioChatInGroup = GroupEndParser.parse(memberEvent.getTitle());
        return new EndGroupAudioChatEvent(audioChatInGroup.getGroupId());
    }
}
