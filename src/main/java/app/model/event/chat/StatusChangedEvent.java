package app.model.event.chat;

import app.call.model.AudioChatRequestType;

/**
 * A media event in a chat. Listeners receive it as it was dispatched.
 */
public final class StatusChangedEvent {
    private final int type;
    private final long id;
    private final AudioChatRequestType mode;
    private final long chatId;
    private final long messageId;
    private final String senderName;
    private final long senderCredibility;
    private final long messageToken;
    private final String data;

    public StatusChangedEvent(int type, long id, AudioChatRequestType mode, long chatId, long messageId, String senderName, long senderCredibility, long messageToken, String data) {
        this.type = type;
        this.id = id;
        this.mode = mode;
        this.chatId = chatId;
        this.messageId = messageId;
        this.senderName = senderName;
        this.senderCredibility = senderCredibility;
        this.messageToken = messageToken;
        this.data = data;
    }

    public String getData() {
        return data;
    }
}
