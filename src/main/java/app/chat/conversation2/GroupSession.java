/*
 * Group variant of BaseSession: it adds a group id to the inherited session id and participant,
 * and always reports ChatType.GROUP_CHAT.
 */
package app.chat.conversation2;

import app.chat.type.ChatType;
import app.model.type.InputType;

public final class GroupSession extends BaseSession {
    private final long groupId;

    public GroupSession(long sessionId, InputType participant, long groupId) {
        super(sessionId, participant);
        this.groupId = groupId;
    }

    public long getGroupId() {
        return groupId;
    }

    @Override
    public ChatType getType() {
        return ChatType.GROUP_CHAT;
    }
}
