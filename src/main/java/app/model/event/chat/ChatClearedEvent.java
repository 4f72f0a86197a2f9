package app.model.event.chat;

/**
 * A chat whose history was cleared. Listeners receive it as it was dispatched.
 */
public final class ChatClearedEvent {
}
