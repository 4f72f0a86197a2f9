/*
 * Abstract base for removal events that stores a sequence, a conversation id and an event time
 * beside the inherited timestamp. It leaves the removal reason and chat type to subclasses. Its
 * getters are final, so subclasses only choose those two values.
 */
package app.model.message.media.removal;

import app.chat.type.ChatType;
import app.media.timestamp.TimestampHolder;
import message.content.RemoveReason;

public abstract class RemovalEventBase extends TimestampHolder {
	private final long sequence;
	private final String conversationId;
	private final long eventTime;

	protected RemovalEventBase(final long timestamp, final long sequence, final String conversationId,
			final long eventTime) {
		super(timestamp);
		this.sequence = sequence;
		this.conversationId = conversationId;
		this.eventTime = eventTime;
	}

	public final long getSequence() {
		return this.sequence;
	}

	public final String getConversationId() {
		return this.conversationId;
	}

	public abstract RemoveReason getRemovalType();

	public abstract ChatType getType();

	public final long getEventTime() {
		return this.eventTime;
	}
}
