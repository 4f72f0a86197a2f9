/*
 * Builds a CancelBombEvent whose body pairs an id with that member's name in the group. The id
 * comes either from a BombReference's bomb id or from the info entity id that BcAuthParser parses
 * out of the event title. The event path uses the chat id as the group.
 */
package app.message.convert.member;

import app.auth.parser.BcAuthParser;
import app.chat.event3.MemberEvent;
import app.group.event.BombReference;
import app.settings3.ConfigException;
import app.sync.GroupMemberStore;
import im.group.event.CancelBombEvent;

public final class SingleIdNameConverter {
    public static CancelBombEvent convertSingleIdName(final BombReference bombReference, final long groupId) {
        final long charge = bombReference.getBombId();
        final String name = GroupMemberStore.getInstance().getMemberName(groupId, charge);
        final CancelBombEvent.CancelBombBody cancelBombBody = new CancelBombEvent.CancelBombBody(charge, name);
        return new CancelBombEvent(cancelBombBody);
    }

    public static CancelBombEvent convertSingleIdNameFromEvent(final MemberEvent messageContainer)
            throws ConfigException {
        // BcAuthParser may throw ConfigException, which propagates unchanged; the lookup group is
        // the event's chat id.
        final long charge = BcAuthParser.parseBcAuth(messageContainer.getTitle()).getInfo().getEntityId();
        final String name = GroupMemberStore.getInstance().getMemberName(messageContainer.getChatId(), charge);
        final CancelBombEvent.CancelBombBody cancelBombBody = new CancelBombEvent.CancelBombBody(charge, name);
        return new CancelBombEvent(cancelBombBody);
    }
}
