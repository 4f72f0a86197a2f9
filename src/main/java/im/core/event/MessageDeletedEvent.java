package im.core.event;

/**
 * A group message deleted on the server: the chat and the message's sequence in it.
 */
public final class MessageDeletedEvent {

    private final long chatId;
    private final long sequence;

    public MessageDeletedEvent(long chatId, long sequence) {
        this.chatId = chatId;
        this.sequence = sequence;
    }

    public long getChatId() {
        return chatId;
    }

    public long getSequence() {
        return sequence;
    }
}
