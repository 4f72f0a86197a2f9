package app.model.event.chat;

import app.chat.event2.ListenMode;

/**
 * A device event. Listeners receive it as it was dispatched.
 */
public final class TypingStartedEvent {
    private final long type;
    private final long flag;
    private final long languageCode;
    private final ListenMode level;
    private final long messageId;
    private final String nickname;
    private final String query;

    public TypingStartedEvent(long type, long flag, long languageCode, ListenMode level, long messageId, String nickname, String query) {
        this.type = type;
        this.flag = flag;
        this.languageCode = languageCode;
        this.level = level;
        this.messageId = messageId;
        this.nickname = nickname;
        this.query = query;
    }
}
