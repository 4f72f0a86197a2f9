package app.notify.event.group;

import app.call.model.AudioChatRequestType;

/**
 * A change of a chat as dispatched, with the call kind it concerns. Listeners receive it as it was dispatched.
 */
public final class GroupChangeEvent {
    private final int action;
    private final long chatId;
    private final AudioChatRequestType kind;
    private final long operatorId;
    private final long targetId;
    private final String name;
    private final long avatarId;
    private final long memberId;
    private final String avatar;

    public GroupChangeEvent(int action, long chatId, AudioChatRequestType kind, long operatorId, long targetId, String name, long avatarId, long memberId, String avatar) {
        this.action = action;
        this.chatId = chatId;
        this.kind = kind;
        this.operatorId = operatorId;
        this.targetId = targetId;
        this.name = name;
        this.avatarId = avatarId;
        this.memberId = memberId;
        this.avatar = avatar;
    }
}
