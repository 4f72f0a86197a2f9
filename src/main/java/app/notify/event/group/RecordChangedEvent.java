package app.notify.event.group;

/**
 * A private call init signal: its kind, times, chat and label. Listeners receive it as it was dispatched.
 */
public final class RecordChangedEvent {
    private final int kind;
    private final long startTime;
    private final long chatId;
    private final long endTime;
    private final String label;

    public RecordChangedEvent(int kind, long startTime, long chatId, long endTime, String label) {
        this.kind = kind;
        this.startTime = startTime;
        this.chatId = chatId;
        this.endTime = endTime;
        this.label = label;
    }

    public long getFromUserId() {
        return startTime;
    }

    public long getToUserId() {
        return endTime;
    }

    public String getText() {
        return label;
    }
}
