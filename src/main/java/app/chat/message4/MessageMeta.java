/*
 * Immutable description of a message span: an int kind, the chat id and category, a label, and
 * start and end times.
 */
package app.chat.message4;

import app.chat.type.ChatType;

public final class MessageMeta {

    private final int kind;
    private final long chatId;
    /**
     * startTime and endTime are independent values; nothing ensures endTime is not before
     * startTime.
     */
    private final long startTime;
    private final long endTime;
    private final ChatType category;

    private final String label;

    /**
     * The constructor performs no checks, so a null category or label passes through to the
     * getters.
     */
    public MessageMeta(
        int kind,
        long chatId,
        long startTime,
        long endTime,
        ChatType category,
        String label
    ) {
        this.kind = kind;
        this.chatId = chatId;
        this.startTime = startTime;
        this.endTime = endTime;
        this.category = category;
        this.label = label;
    }

    public long getChatId() {
        return chatId;
    }

    public String getLabel() {
        return label;
    }

    public int getKind() {
        return kind;
    }

    public long getEndTime() {
        return endTime;
    }

    public ChatType getCategory() {
        return category;
    }

    public long getStartTime() {
        return startTime;
    }
}
