package app.notify.event.group;

/**
 * A log entry written for a chat. Listeners receive it as it was dispatched.
 */
public final class LogEntryEvent {
    private final long chatId;
    private final long logId;
    private final int loggerId;
    private final String info;

    public LogEntryEvent(long chatId, long logId, int loggerId, String info) {
        this.chatId = chatId;
        this.logId = logId;
        this.loggerId = loggerId;
        this.info = info;
    }
}
