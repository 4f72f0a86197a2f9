package app.command.dispatch.model;

/**
 * A server notice ("NEWS" push, or an entry of a message list): its kind ("tp"), its time
 * ("mscs") and, for a custom notice, the custom message ("custmsg").
 */
public final class SessionEnvelope {
    private final int kind;
    private final long timestamp;
    private final SessionInfo info;

    public SessionEnvelope(int kind, long timestamp, SessionInfo info) {
        this.kind = kind;
        this.timestamp = timestamp;
        this.info = info;
    }

    public int getKind() {
        return kind;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public SessionInfo getInfo() {
        return info;
    }
}
