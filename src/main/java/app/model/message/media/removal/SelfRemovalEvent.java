/*
 * Removal event that reports RemoveReason.REMOVE_BY_MYSELF with a chat type given by the caller.
 */
package app.model.message.media.removal;

import app.chat.type.ChatType;
import message.content.RemoveReason;

public final class SelfRemovalEvent extends RemovalEventBase {
	private final
	ChatType type;

	/**
	 * Takes eventTime before sequence and swaps them for the base constructor, so callers must
	 * follow this order; two longs in the wrong order still compile.
	 */
	public SelfRemovalEvent(long timestamp, long eventTime, long sequence, String conversationId, ChatType type) {
		super(timestamp, sequence, conversationId, eventTime);
		this.type = type;
	}

	@Override
	public RemoveReason getRemovalType() {
		return RemoveReason.REMOVE_BY_MYSELF;
	}

	@Override
	public ChatType getType() {
		return this.type;
	}
}
