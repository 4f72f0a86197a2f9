/*
 * Removal event that reports RemoveReason.REMOVE_BY_SUPERVISOR with the fixed chat type
 * GROUP_CHAT, so it needs no type argument.
 */
package app.model.message.media.removal;

import app.chat.type.ChatType;
import message.content.RemoveReason;

public final class SupervisorRemovalEvent extends RemovalEventBase {

	public SupervisorRemovalEvent(long timestamp, long sequence, String conversationId, long eventTime) {
		super(timestamp, sequence, conversationId, eventTime);
	}

	@Override
	public RemoveReason getRemovalType() {
		return RemoveReason.REMOVE_BY_SUPERVISOR;
	}

	@Override
	public ChatType getType() {
		return ChatType.GROUP_CHAT;
	}
}
