/*
 * Immutable holder for a session id, a token and a LogSource payload; the constructor stores its
 * arguments as given and does not reject null references. It is a different type from the
 * app.net.model.SessionInfo used by SessionEventDispatcher.
 */
package app.session3;

import app.chat.type.LogSource;

public final class SessionInfo {

    private final long sessionId;
    private final String token;
    private final LogSource payload;

    public SessionInfo(final long sessionId, final String token, final LogSource payload) {
        this.sessionId = sessionId;
        this.token = token;
        this.payload = payload;
    }

    public long getSessionId() {
        return sessionId;
    }

    public String getToken() {
        return token;
    }

    public LogSource getPayload() {
        return payload;
    }
}
