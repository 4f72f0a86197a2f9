/*
 * Group chat session that adds to ChatSession a group id, a mutable group name, an immutable copy
 * of the pending members and an optional expiry time. It reports GROUP_CHAT as its chat type.
 */
package im.chat.session;

import app.message.model.MessageContent;
import app.chat.type.ChatType;
import app.privacy.ConversationKey;
import app.model.message.MessageModel.Direction;
import app.model.message.MessageModel.Status;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;

import java.util.List;

public final class GroupChatSession extends ChatSession {
    private final long groupId;
    private String groupName;
    private final ImmutableList<ConversationKey> pendingMembers;
    /**
     * Boxed and mutable; a null, zero or negative value is reported as absent by getExpireTime.
     */
    private Long expireTime;

    public GroupChatSession(long createTime, String sessionId, long lastMessageTime, MessageContent owner, Status state, Direction info, String title, long groupId, String groupName, List<ConversationKey> pendingMembers, List<ConversationKey> members, Long expireTime) {
        super(createTime, sessionId, lastMessageTime, owner, state, info, title, members);
        this.groupId = groupId;
        this.groupName = groupName;
        // Copied like the members list in the base class, so the caller's list can change later
        // without affecting the session.
        this.pendingMembers = ImmutableList.copyOf(pendingMembers);
        this.expireTime = expireTime;
    }

    @Override
    public ChatType getChatType() {
        return ChatType.GROUP_CHAT;
    }

    public ImmutableList<ConversationKey> getPendingMembers() {
        return this.pendingMembers;
    }

    public Optional<Long> getExpireTime() {
        Long expireTime = this.expireTime;
        // Example: null gives absent, 0 gives absent, and 500 gives Optional.of(500).
        return Optional.fromNullable(expireTime != null && expireTime.longValue() > 0 ? this.expireTime : null);
    }

    public String getGroupName() {
        return this.groupName;
    }

    public long getGroupId() {
        return this.groupId;
    }

    public void setExpireTime(Long expireTime) {
        this.expireTime = expireTime;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }
}
