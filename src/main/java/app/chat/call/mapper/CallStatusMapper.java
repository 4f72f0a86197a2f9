/*
 * Passes the member event's title to EnabledCodecKt.decode and returns its
 * InviteJoinGroupPermissionChanged result unchanged.
 */
package app.chat.call.mapper;

import app.chat.event3.MemberEvent;
import app.group.event.InviteJoinGroupPermissionChanged;
import app.sync.codec2.EnabledCodecKt;

public final class CallStatusMapper {

    public static InviteJoinGroupPermissionChanged toCallStatus(MemberEvent memberEvent) {
        return EnabledCodecKt.decode(memberEvent.getTitle());
    }
}
