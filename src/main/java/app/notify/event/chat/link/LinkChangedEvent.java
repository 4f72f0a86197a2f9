package app.notify.event.chat.link;

import app.change.ChangeAction;

/**
 * A link of a chat was added or removed. Listeners receive it as it was dispatched.
 */
public final class LinkChangedEvent {
    private final long chatId;
    private final ChangeAction action;

    public LinkChangedEvent(long chatId, ChangeAction action) {
        this.chatId = chatId;
        this.action = action;
    }
}
