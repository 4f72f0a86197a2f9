/*
 * Removal event for revocations: besides RemovalEvent's fields it keeps a target id and a reason
 * string, and reports RemoveReason.REVOKE.
 */
package app.chat.event3;

import message.content.RemoveReason;
import app.chat.type.ChatType;

public final class RevokeEvent extends RemovalEvent {
    private final long targetId;
    private final String reason;

    public RevokeEvent(ChatType category, long id, String name, int level, long version, long targetId, String reason, long createdAt) {
        // createdAt comes last among this constructor's parameters, but RemovalEvent expects it
        // fourth, so the call reorders it.
        super(category, id, name, createdAt, level, version);
        this.targetId = targetId;
        this.reason = reason;
    }

    @Override
    public RemoveReason getRemovalKind() {
        return RemoveReason.REVOKE;
    }

    public String getReason() {
        return reason;
    }

    public long getTargetId() {
        return targetId;
    }
}
