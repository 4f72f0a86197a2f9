package app.model.event.message;

import app.client.state.ClientState;

/**
 * A session change. Listeners receive it as it was dispatched.
 */
public final class MessageReadEvent {
    private final long id;
    private final ClientState state;
    private final long flags;
    private final String message;

    public MessageReadEvent(long id, ClientState state, long flags, String message) {
        this.id = id;
        this.state = state;
        this.flags = flags;
        this.message = message;
    }
}
