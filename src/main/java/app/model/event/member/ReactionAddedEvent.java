package app.model.event.member;

import app.client.state.ClientState;

/**
 * A bot command. Listeners receive it as it was dispatched.
 */
public final class ReactionAddedEvent {
    private final long id;
    private final ClientState state;
    private final long flags;
    private final String message;

    public ReactionAddedEvent(long id, ClientState state, long flags, String message) {
        this.id = id;
        this.state = state;
        this.flags = flags;
        this.message = message;
    }
}
