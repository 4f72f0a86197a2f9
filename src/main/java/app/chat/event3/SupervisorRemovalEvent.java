/*
 * Removal event of kind REMOVE_BY_SUPERVISOR; it adds no fields and forwards every constructor
 * value to RemovalEvent in order.
 */
package app.chat.event3;

import message.content.RemoveReason;
import app.chat.type.ChatType;

public final class SupervisorRemovalEvent extends RemovalEvent {
    public SupervisorRemovalEvent(ChatType category, long id, String name, long createdAt, int maxLevel, long level) {
        super(category, id, name, createdAt, maxLevel, level);
    }

    @Override
    public RemoveReason getRemovalKind() {
        return RemoveReason.REMOVE_BY_SUPERVISOR;
    }
}
