package app.session;

/**
 * The end of the session's chain that writes an encoded message to the connection; its listener
 * hears the session's events.
 */
public abstract class SessionTask {
    private final ChainListener listener;

    protected SessionTask(ChainListener listener) {
        this.listener = listener;
    }

    public final ChainListener getListener() {
        return listener;
    }

    /**
     * Writes one encoded message.
     */
    public abstract void handleName(String name);
}
