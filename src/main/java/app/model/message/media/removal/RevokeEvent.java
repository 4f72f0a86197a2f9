/*
 * Removal event that reports RemoveReason.REVOKE and carries the id of the revoked message along
 * with a chat type given by the caller.
 */
package app.model.message.media.removal;

import app.chat.type.ChatType;
import message.content.RemoveReason;

public final class RevokeEvent extends RemovalEventBase {
	private final ChatType type;
	private final String revokedMessageId;

	public RevokeEvent(long timestamp, long sequence, String conversationId, long eventTime, String revokedMessageId,
            ChatType type) {
		// Parameter order matches the base constructor, unlike SelfRemovalEvent, which takes
		// eventTime before sequence.
		super(timestamp, sequence, conversationId, eventTime);
		this.revokedMessageId = revokedMessageId;
		this.type = type;
	}

	@Override
	public RemoveReason getRemovalType() {
		return RemoveReason.REVOKE;
	}

	@Override
	public ChatType getType() {
		return this.type;
	}

	public String getRevokedMessageId() {
		return this.revokedMessageId;
	}
}
