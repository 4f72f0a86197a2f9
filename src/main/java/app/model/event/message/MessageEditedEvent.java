package app.model.event.message;

/**
 * A message that was edited. Listeners receive it as it was dispatched.
 */
public final class MessageEditedEvent {
}
