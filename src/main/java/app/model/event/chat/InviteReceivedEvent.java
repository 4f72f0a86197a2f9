package app.model.event.chat;

/**
 * An invitation that arrived. Listeners receive it as it was dispatched.
 */
public final class InviteReceivedEvent {
}
