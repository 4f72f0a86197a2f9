/*
 * Message content fixed to the private chat type, adding text, a read flag, two extra strings and
 * two long values to MessageContentBase. getText turns both null and empty text into an absent
 * Optional, and the other accessors return their fields as stored.
 */
package app.model.message.media.content;

import app.chat.type.ChatType;
import app.message.model.MessageContent;
import app.model.text.Attachment;
import app.privacy.ConversationKey;
import app.privacy.SignedEntry;
import message.content.ResourceInfo;

import com.google.common.base.Optional;
import com.google.common.base.Strings;

import java.util.List;

public final class PrivateMessageContent extends MessageContentBase {
	private final String text;
	private final long extraTime;
	private final long sequence;
	private final String extraText;
	private final String content;
	private final boolean read;

	public PrivateMessageContent(final long timestamp, final long messageId,
			final MessageContent header, final String signer,
            final String content, final boolean recorded, final String text, final String detail,
			final SignedEntry author, final List<ConversationKey> attachment,
			final Attachment reference,
            final ResourceInfo number, final Integer sequence, final boolean read, final String identity,
			final String extraText, final long extra, final long extraTime) {
		// Parameters map by position, not by name: author fills the base signed entry, attachment
		// the member list, reference the attachment, number the resource reference and the Integer
		// sequence the reply count.
		super(timestamp, messageId, header, signer, content, recorded, detail, author, attachment,
				reference,
                number, sequence);
		this.text = text;
		this.extraTime = extraTime;
		this.extraText = extraText;
		// getSequence returns this value, which comes from the long parameter extra; likewise
		// identity becomes the value of getContent.
		this.sequence = extra;
		this.content = identity;
		this.read = read;
	}

	@Override
	public ChatType getType() {
		return ChatType.PRIVATE_CHAT;
	}

	public long getExtraTime() {
		return this.extraTime;
	}

	public Optional<String> getText() {
		// Strings.emptyToNull makes both null and "" absent, so "" yields an absent Optional while
		// "hi" yields Optional.of("hi").
		return Optional.fromNullable(Strings.emptyToNull(this.text));
	}

	public String getExtraText() {
		return this.extraText;
	}

	public long getSequence() {
		return this.sequence;
	}

	public String getContent() {
		return this.content;
	}

	public boolean isRead() {
		return this.read;
	}
}
