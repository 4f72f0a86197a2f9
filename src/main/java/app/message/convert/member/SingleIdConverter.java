/*
 * Builds an InviteJoinGroupPermissionEvent carrying the enabled flag. The event path decodes the
 * title with EnabledCodecKt into an InviteJoinGroupPermissionChanged and then reuses
 * convertSingle, so both paths build the event in one place.
 */
package app.message.convert.member;

import app.chat.event3.MemberEvent;
import app.group.event.InviteJoinGroupPermissionChanged;
import app.sync.codec2.EnabledCodecKt;
import im.group.event.GroupMessage;
import im.group.event.InviteJoinGroupPermissionEvent;

public final class SingleIdConverter {
    public static InviteJoinGroupPermissionEvent convertSingle(final InviteJoinGroupPermissionChanged inviteJoinGroupPermissionChanged) {
        return new InviteJoinGroupPermissionEvent(inviteJoinGroupPermissionChanged.getEnabled());
    }

    public static GroupMessage convertSingleFromEvent(final MemberEvent messageContainer) {
        return convertSingle(EnabledCodecKt.decode(messageContainer.getTitle()));
    }
}
