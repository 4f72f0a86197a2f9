/*
 * Group variant of BaseChat whose kind is always GROUP_CHAT. Its joinTime argument reaches the
 * base constructor in the updatedAt position.
 */
package app.chat.model2;

import app.chat.type.ChatType;
import app.group.detail.GroupInfo;
import app.message.model.MessageContent;

public final class GroupChat extends BaseChat {
    public GroupChat(long id, long createTime, long joinTime, MessageContent type, ChatMember member, GroupInfo info) {
        super(id, createTime, joinTime, type, member);
    }

    @Override
    public ChatType getKind() {
        return ChatType.GROUP_CHAT;
    }
}
