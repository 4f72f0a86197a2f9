/*
 * ResultEvent for group chats that adds an optional parent id; all other constructor arguments go
 * unchanged to the superclass, and the chat type is fixed at GROUP_CHAT.
 */
package app.chat.event3;

import app.chat.type.ChatType;
import app.im.code.DialogistBlockCode;

import com.google.common.base.Optional;

public final class GroupChatUpdate extends ResultEvent {
    private final Long parentId;

    public GroupChatUpdate(DialogistBlockCode status, long timestamp, String uuid, long serverId, long groupId, Long parentId, boolean remote, int member) {
        super(status, timestamp, uuid, serverId, groupId, remote, member);
        this.parentId = parentId;
    }

    /**
     * A null parentId gives Optional.absent().
     */
    public Optional<Long> getParentId() {
        return Optional.fromNullable(this.parentId);
    }

    @Override
    public ChatType getChatType() {
        return ChatType.GROUP_CHAT;
    }
}
