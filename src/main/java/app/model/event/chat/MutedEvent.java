package app.model.event.chat;

/**
 * A chat that was muted. Listeners receive it as it was dispatched.
 */
public final class MutedEvent {
}
