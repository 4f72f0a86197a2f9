package app.model.event.chat;

/**
 * A room that changed. Listeners receive it as it was dispatched.
 */
public final class RoomUpdatedEvent {
}
