/*
 * Builds a GroupOwnerChangedEvent from an owner id and that member's name in the group. The id
 * comes either from a GroupOwnerChanged or from a token parsed out of the event title.
 */
package app.message.convert.member;

import app.chat.event3.MemberEvent;
import app.group.event.GroupOwnerChanged;
import app.payment.parse.TokenParser;
import app.settings3.ConfigException;
import app.sync.GroupMemberStore;
import im.group.event.GroupOwnerChangedEvent;

public final class IdNameConverter {
    public static GroupOwnerChangedEvent convertIdName(final long groupId, final GroupOwnerChanged info) {
        final long charge = info.getOwnerUid();
        final String name = GroupMemberStore.getInstance().getMemberName(groupId, charge);
        return new GroupOwnerChangedEvent(charge, name);
    }

    public static GroupOwnerChangedEvent convertIdNameFromEvent(final MemberEvent messageContainer)
            throws ConfigException {
        // TokenParser may throw ConfigException, which propagates; when it does, no name lookup
        // happens.
        final long charge = TokenParser.parseToken(messageContainer.getTitle()).getValue();
        // The group for the name lookup is the event's chat id.
        final String name = GroupMemberStore.getInstance().getMemberName(messageContainer.getChatId(), charge);
        return new GroupOwnerChangedEvent(charge, name);
    }
}
