package app.response.model;

import app.conversation.model2.Conversation;

import com.google.common.base.Optional;

import java.util.List;

/**
 * Immutable after construction: the token is final, and the class has no setters.
 */
public final class SessionInfo {

    private final String token;

    // Only the token is kept; the other values are accepted and ignored.
    public SessionInfo(
            long pushedMillis,
            String category,
            Optional<String> optionalTitle,
            long entryDuration,
            boolean enabled,
            String token,
            int priority,
            List<Conversation> overlays,
            String resolverHost) {
        this.token = token;
    }

    // public

    public String getToken() {
        return token;
    }
}
