package app.notify.event;

/**
 * A private chat whose name was changed. Listeners receive it as it was dispatched.
 */
public final class NameChangedEvent {
    private final long chatId;
    private final String name;

    public NameChangedEvent(long chatId, String name) {
        this.chatId = chatId;
        this.name = name;
    }
}
