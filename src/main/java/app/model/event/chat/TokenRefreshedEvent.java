package app.model.event.chat;

import app.chat.event2.EndReason;
import app.chat.event2.OriginDevice;

/**
 * An update that ended: who made it, when, why and from which device. Listeners receive it as it was dispatched.
 */
public final class TokenRefreshedEvent {
    private final long id;
    private final long creatorId;
    private final long createdAt;
    private final EndReason reason;
    private final String senderName;
    private final OriginDevice origin;

    public TokenRefreshedEvent(long id, long creatorId, long createdAt, EndReason reason, String senderName, OriginDevice origin) {
        this.id = id;
        this.creatorId = creatorId;
        this.createdAt = createdAt;
        this.reason = reason;
        this.senderName = senderName;
        this.origin = origin;
    }
}
