/*
 * Immutable record of a conversation update: a chat type, a start and an end sequence and a string
 * payload beside the inherited timestamp. The constructor checks nothing, so it does not ensure
 * that start is at most end, and it stores the payload as given.
 */
package chat.conversation.kind;

import app.chat.type.ChatType;
import app.media.timestamp.TimestampHolder;

public final class ConversationUpdate extends TimestampHolder {
	private final ChatType type;
	private final String payload;
	private final long startSequence;
	private final long endSequence;

	public ConversationUpdate(long timestamp, ChatType type, long startSequence, long endSequence, String payload) {
		super(timestamp);
		this.type = type;
		this.startSequence = startSequence;
		this.endSequence = endSequence;
		this.payload = payload;
	}

	public long getEndSequence() {
		return this.endSequence;
	}

	public long getStartSequence() {
		return this.startSequence;
	}

	public ChatType getType() {
		return this.type;
	}

	public String getPayload() {
		return this.payload;
	}
}
