/*
 * Abstract chat session shared by private and group sessions. The session id, owner, direction
 * info, title, create time and member list are fixed at construction, while last message time and
 * state are volatile and change only through final setters. Subclasses supply getChatType.
 */
package im.chat.session;

import app.message.model.MessageContent;
import app.chat.type.ChatType;
import app.privacy.ConversationKey;
import app.model.message.MessageModel.Direction;
import app.model.message.MessageModel.Status;

import com.google.common.collect.ImmutableList;

import java.util.List;

public abstract class ChatSession {
    private final String sessionId;
    /**
     * Volatile so that a write from setLastMessageTime is seen by readers on other threads without
     * locking.
     */
    private volatile long lastMessageTime;
    private final long createTime;
    private final String title;
    private final MessageContent owner;
    private volatile Status state;
    private final Direction info;
    private final ImmutableList<ConversationKey> members;

    ChatSession(long createTime, String sessionId, long lastMessageTime, MessageContent owner, Status state, Direction info, String title, List<ConversationKey> members) {
        this.sessionId = sessionId;
        this.lastMessageTime = lastMessageTime;
        this.owner = owner;
        this.state = state;
        this.info = info;
        this.title = title;
        // Copied into an ImmutableList so later changes to the caller's list do not reach the
        // session; copyOf throws on a null list or a null element.
        this.members = ImmutableList.copyOf(members);
        this.createTime = createTime;
    }

    public final String getTitle() {
        return this.title;
    }

    public final MessageContent getOwner() {
        return this.owner;
    }

    public final long getLastMessageTime() {
        return this.lastMessageTime;
    }

    public final Direction getInfo() {
        return this.info;
    }

    public final ImmutableList<ConversationKey> getMembers() {
        return this.members;
    }

    public final long getCreateTime() {
        return this.createTime;
    }

    public final Status getState() {
        return this.state;
    }

    public final String getSessionId() {
        return this.sessionId;
    }

    public final void setLastMessageTime(long lastMessageTime) {
        this.lastMessageTime = lastMessageTime;
    }

    public final void setState(Status state) {
        this.state = state;
    }

    public abstract ChatType getChatType();
}
