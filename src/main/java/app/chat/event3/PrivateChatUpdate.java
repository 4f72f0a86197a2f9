/*
 * ResultEvent for private chats: the constructor forwards every argument to the superclass
 * unchanged, and the only addition is a chat type fixed at PRIVATE_CHAT.
 */
package app.chat.event3;

import app.chat.type.ChatType;
import app.im.code.DialogistBlockCode;

public final class PrivateChatUpdate extends ResultEvent {
    public PrivateChatUpdate(DialogistBlockCode status, long timestamp, String uuid, long serverId, long groupId, boolean remote, int member) {
        super(status, timestamp, uuid, serverId, groupId, remote, member);
    }

    @Override
    public ChatType getChatType() {
        return ChatType.PRIVATE_CHAT;
    }
}
