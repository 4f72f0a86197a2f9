/*
 * Builds a BombEvent from a body pairing an id with that member's group name, plus a content
 * value. From a BombAction, the id is the bomb id and the content is its bomb content. From an
 * event, BbAuthParser parses the title into a QuotedReply, which supplies both the info entity id
 * and the quote.
 */
package app.message.convert.member;

import app.auth.parser.BbAuthParser;
import app.chat.event3.MemberEvent;
import app.group.event.BombAction;
import app.model.reply.QuotedReply;
import app.settings3.ConfigException;
import app.sync.GroupMemberStore;
import im.group.event.BombEvent;

public final class UserConverter {
    public static BombEvent convertUser(final BombAction bombAction, final long groupId) {
        final long charge = bombAction.getBombId();
        final String name = GroupMemberStore.getInstance().getMemberName(groupId, charge);
        final BombEvent.BombEventBody bombEventBody = new BombEvent.BombEventBody(charge, name);
        return new BombEvent(bombEventBody, bombAction.getBombContent());
    }


    public static BombEvent convertUserFromEvent(final MemberEvent messageContainer) throws
            ConfigException {
        // The title is parsed once, and the same QuotedReply supplies both the id and the quote; a
        // ConfigException propagates before any lookup.
        final QuotedReply reply = BbAuthParser.parseBbAuth(messageContainer.getTitle());
        final long charge = reply.getInfo().getEntityId();
        final String name = GroupMemberStore.getInstance().getMemberName(messageContainer.getChatId(), charge);
        final BombEvent.BombEventBody bombEventBody = new BombEvent.BombEventBody(charge, name);
        return new BombEvent(bombEventBody, reply.getQuote());
    }
}
