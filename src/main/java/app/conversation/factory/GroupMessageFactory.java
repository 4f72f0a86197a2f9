/*
 * Converts a Chat record into GroupMessageContent, taking the first constructor argument from the
 * SettingsStore singleton's timestamp rather than from the record. The optional info entry is
 * copied into a new SignedEntry when present and passed as null otherwise, as are an absent
 * attachment and absent settings.
 */
package app.conversation.factory;

import chat.conversation.ConversationItemInfo;
import app.message.model.MessageContent;
import app.model.message.media.content.GroupMessageContent;
import app.privacy.SignedEntry;
import app.privacy.ConversationKey;
import app.state.SettingsStore;
import c.h.b.l.chat.Chat;

import com.google.common.base.Optional;

import java.util.List;

public final class GroupMessageFactory {

	public static GroupMessageContent fromRecord(Chat record) {
		long longValue = SettingsStore.getInstance().getTimestamp();
		MessageContent content = record.getContent();
		String uuid = record.getUuid();
		String title = record.getTitle();
		boolean enabled = record.isRead();
		long timestamp = record.getChatId();
		// getItems feeds the members argument and getMembers the pending one, so the constructor
		// order decides which list lands where.
		List<ConversationKey> members = record.getItems();
		List<ConversationKey> pending = record.getMembers();
		Optional<SignedEntry> signedEntry = Optional.absent();
		if (record.getInfo().isPresent()) {
			ConversationItemInfo.NamedEntry entry = record.getInfo().get();
			signedEntry = Optional.of(new SignedEntry(entry.getEntityId(), entry.getSignature(),
					entry.getOwner(), entry.getState()));
		}
		return new GroupMessageContent(longValue, timestamp, content, uuid,
				title, enabled, members, record.getPreviewText(), signedEntry.orNull(),
				pending, record.isPinned(), record.findAttachment().orNull(), record.getSettings().orNull(),
				record.getPosition());
	}

}
