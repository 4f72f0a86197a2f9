/*
 * Message content fixed to the group chat type. It adds a member key list and a muted flag to what
 * MessageContentBase holds. The constructor passes the shared values up and keeps the attachment
 * argument as the member list.
 */
package app.model.message.media.content;

import app.chat.type.ChatType;
import app.message.model.MessageContent;
import app.model.text.Attachment;
import app.privacy.ConversationKey;
import app.privacy.SignedEntry;
import message.content.ResourceInfo;

import java.util.List;

public final class GroupMessageContent extends MessageContentBase {
	private final List<ConversationKey> memberList;
	private final boolean muted;

	public GroupMessageContent(final long timestamp, final long messageId, final MessageContent header,
			final String signer, final String identity, final boolean extra,
			final List<ConversationKey> attachment,
            final String detail, final SignedEntry content, final List<ConversationKey> resourceInfo,
			final boolean muted, final Attachment reference,
			final ResourceInfo author, final Integer length) {
		// Arguments map by position, not by name: resourceInfo becomes the base member list,
		// reference the base attachment, author the base resource reference and length the reply
		// count.
		super(timestamp, messageId, header, signer, identity, extra, detail, content, resourceInfo, reference, author, length);
		this.memberList = attachment;
		this.muted = muted;
	}

	@Override
	public ChatType getType() {
		return ChatType.GROUP_CHAT;
	}

	public List<ConversationKey> getMemberList() {
		return this.memberList;
	}

	public boolean isMuted() {
		return this.muted;
	}

	/**
	 * Calls isEmpty on the stored list, so a null list throws NullPointerException here; true only
	 * when the list has at least one entry.
	 */
	public boolean hasMemberList() {
		return !this.getMemberList().isEmpty();
	}
}
