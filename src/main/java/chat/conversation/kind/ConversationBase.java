/*
 * Abstract conversation record that holds a sequence, an optional parent id and a MessageClearMode
 * beside the inherited timestamp. Subclasses supply the chat type.
 */
package chat.conversation.kind;

import app.chat.type.ChatType;
import app.im.clear.MessageClearMode;
import app.media.timestamp.TimestampHolder;

import com.google.common.base.Optional;

public abstract class ConversationBase extends TimestampHolder {
	private final long sequence;
	/**
	 * Nullable; getSequence wraps it in a Guava Optional, so null reads as absent rather than
	 * failing.
	 */
	private final
	Long parentId;

	private final
	MessageClearMode sender;


	ConversationBase(final long timestamp, final long sequence, final Long parentId, final MessageClearMode sender) {
		super(timestamp);
		this.sequence = sequence;
		this.parentId = parentId;
		this.sender = sender;
	}

	public Optional<Long> getSequence() {
		return Optional.fromNullable(this.parentId);
	}

	public MessageClearMode getSender() {
		return this.sender;
	}

	/**
	 * Plain primitive read of the sequence field, which can never be null.
	 */
	public long getSequenceValue() {
		return this.sequence;
	}

	public abstract ChatType getType();
}
