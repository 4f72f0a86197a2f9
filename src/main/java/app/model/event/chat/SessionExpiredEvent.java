package app.model.event.chat;

import app.call.model.AudioChatRequestType;

/**
 * A channel update posted by a member. Listeners receive it as it was dispatched.
 */
public final class SessionExpiredEvent {
    private final int type;
    private final long id;
    private final AudioChatRequestType chatType;
    private final long groupId;
    private final long senderId;
    private final String senderName;
    private final long senderRoleId;
    private final long messageToken;
    private final String content;

    public SessionExpiredEvent(int type, long id, AudioChatRequestType chatType, long groupId, long senderId, String senderName, long senderRoleId, long messageToken, String content) {
        this.type = type;
        this.id = id;
        this.chatType = chatType;
        this.groupId = groupId;
        this.senderId = senderId;
        this.senderName = senderName;
        this.senderRoleId = senderRoleId;
        this.messageToken = messageToken;
        this.content = content;
    }
}
