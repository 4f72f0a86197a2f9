/*
 * Abstract base for message content that adds a header, an optional signed entry, a member key
 * list, an optional resource reference and an optional reply count to the fields StampedMediaItem
 * keeps. Subclasses choose the chat type through getType. Nullable values come back as Guava
 * Optional, so callers test presence instead of null.
 */
package app.model.message.media.content;

import app.chat.type.ChatType;
import app.media.stamped.StampedMediaItem;
import app.message.model.MessageContent;
import app.model.text.Attachment;
import app.privacy.ConversationKey;
import app.privacy.SignedEntry;
import message.content.ResourceInfo;

import com.google.common.base.Optional;

import java.util.List;

public abstract class MessageContentBase extends StampedMediaItem {

	private final
	List<ConversationKey> members;
	private final SignedEntry extra;
	private final
	Integer replyCount;

	private final
	MessageContent header;
	private final
	ResourceInfo reference;

	/**
	 * Package-private, so only classes in this package can extend it; signer, content, recorded,
	 * detail and attachment go to the superclass in a different order from this parameter list.
	 */
	MessageContentBase(final long timestamp, final long messageId, final MessageContent resourceId,
			final String signer, final String content, final boolean recorded, final String detail,
            final SignedEntry identity, final List<ConversationKey> members, final Attachment attachment,
            final ResourceInfo reference, final Integer replyCount) {
		super(timestamp, messageId, signer, recorded, detail, content, attachment);
		this.header = resourceId;
		this.extra = identity;
		this.members = members;
		this.reference = reference;
		this.replyCount = replyCount;
	}

	public final MessageContent getHeader() {
		return this.header;
	}

	public final Optional<SignedEntry> getExtra() {
		return Optional.fromNullable(this.extra);
	}

	public final List<ConversationKey> getMembers() {
		return this.members;
	}

	public final Optional<Integer> getReplyCount() {
		// Zero and negative counts count as absent, like null: 0 gives an absent Optional, while 3
		// gives Optional.of(3).
		return Optional.fromNullable((this.replyCount == null || this.replyCount <= 0) ? null : this.replyCount);
	}

	public final Optional<ResourceInfo> getReference() {
		return Optional.fromNullable(this.reference);
	}

	/**
	 * Calls isEmpty directly, so a null member list throws NullPointerException.
	 */
	public final boolean hasMembers() {
		return !this.getMembers().isEmpty();
	}

	public abstract ChatType getType();
}
