/*
 * Routes a BM push by its "p" field: an RCF batch goes on only when "rmtp" names a group chat,
 * where it is parsed into a member list with the "msrid" revision and dispatched as a read-confirm
 * batch, while an UNKNOWN kind is forwarded whole through ForwardParser.
 */
package app.handler.message;

import app.chat.event3.GroupMembersEvent;
import app.chat.parser.MemberListParser;
import app.chat.type.ChatType;
import app.event.dispatch.SocketEventDispatcher;
import app.meta.Tag;
import app.push.handler.PushHandler;
import app.settings3.Config;
import app.settings3.ConfigArray;
import app.settings3.Settings;
import c.h.b.l.channel.ChannelKind;
import app.chat.parser.ForwardParser;

/**
 * Handles BM pushes.
 *
 * */
@Tag("BM")
public final class ChatEventHandler extends PushHandler {

    /**
     * Parses the member list of a group chat and dispatches the result.
     *
     * <p>Called from {@link ChatEventHandler#handle(Config)}
     *
     */
    private void dispatchGroupChat(ChatType target, ConfigArray members, Config data) {
        // Any chat type other than GROUP_CHAT is dropped without a notification, and "msrid" is
        // read only in the group case.
        switch (target) {
            case GROUP_CHAT:
                long rev = Settings.getLong(data, "msrid");
                GroupMembersEvent memberList = MemberListParser.parse(members, rev);
                SocketEventDispatcher.getInstance().notifyConvoReadConfirmBatch(memberList);
                break;
            default:
                break;
        }
    }

    @Override
    protected void handle(Config data) {
        ChatType section = ChatType.from(Settings.getIntSwapped("rmtp", data));
        ChannelKind kind = ChannelKind.from(Settings.getStringOrEmpty(data, "p"));
        ConfigArray members = Settings.getConfigArray(data, "bms");
        // Kinds other than RCF and UNKNOWN match no case and produce no event.
        switch (kind) {
            case RCF:
                dispatchGroupChat(section, members, data);
                break;
            case UNKNOWN:
                SocketEventDispatcher.getInstance().notifyUnknownProtocolBatch(ForwardParser.parse(data));
                break;
        }
    }
}
