/*
 * Builds a LikeEvent whose body pairs a member id with that member's name in the group. The id
 * comes either from a GroupUidEvent with an explicit group id or from the reply parsed out of the
 * event title with BlAuthParser, with the chat id as the group.
 */
package app.message.convert.member;

import app.auth.parser.BlAuthParser;
import app.chat.event3.MemberEvent;
import app.group.event.GroupUidEvent;
import app.settings3.ConfigException;
import app.sync.GroupMemberStore;
import im.group.event.GroupMessage;
import im.group.event.LikeEvent;

public final class SenderConverter {
    public static LikeEvent convertSender(final MemberEvent messageContainer)
            throws ConfigException {
        // BlAuthParser may throw ConfigException, which propagates before any name lookup; the id
        // is the entity id of the parsed reply.
        final long charge = BlAuthParser.parseBlAuth(messageContainer.getTitle()).getReply().getEntityId();
        final String name = GroupMemberStore.getInstance().getMemberName(messageContainer.getChatId(), charge);
        final LikeEvent.LikeBody likeBody = new LikeEvent.LikeBody(charge, name);
        return new LikeEvent(likeBody);
    }

    public static GroupMessage convertSenderFromEntity(final GroupUidEvent groupUidEvent, final long groupId) {
        final long charge = groupUidEvent.getUid();
        final String name = GroupMemberStore.getInstance().getMemberName(groupId, charge);
        final LikeEvent.LikeBody senderBody = new LikeEvent.LikeBody(charge, name);
        return new LikeEvent(senderBody);
    }
}
