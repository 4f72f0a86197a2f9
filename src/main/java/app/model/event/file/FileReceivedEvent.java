package app.model.event.file;

/**
 * A file that arrived. Listeners receive it as it was dispatched.
 */
public final class FileReceivedEvent {
}
