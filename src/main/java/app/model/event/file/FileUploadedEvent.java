package app.model.event.file;

/**
 * An authentication event: the user and the token. Listeners receive it as it was dispatched.
 */
public final class FileUploadedEvent {
    private final long id;
    private final long token;

    public FileUploadedEvent(long id, long token) {
        this.id = id;
        this.token = token;
    }
}
