package app.notify.event.chat.media;

import app.change.ChangeAction;

/**
 * A media item of a chat was added or removed. Listeners receive it as it was dispatched.
 */
public final class MediaChangedEvent {
    private final long chatId;
    private final ChangeAction action;

    public MediaChangedEvent(long chatId, ChangeAction action) {
        this.chatId = chatId;
        this.action = action;
    }
}
