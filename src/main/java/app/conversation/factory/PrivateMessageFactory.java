/*
 * Converts a PrivateConversation into PrivateMessageContent in two ways that read the same fields
 * and differ only in their first two constructor arguments. fromChatRecord puts the SettingsStore
 * singleton's timestamp first and the conversation's chat id second, and fromGroupRecord swaps
 * them. Both copy the optional info entry into a new SignedEntry when present, and both pass null
 * for an absent avatar, info entry, attachment or settings.
 */
package app.conversation.factory;

import chat.conversation.ConversationItemInfo;
import chat.conversation.PrivateConversation;
import app.message.model.MessageContent;
import app.model.message.media.content.PrivateMessageContent;
import app.privacy.ConversationKey;
import app.privacy.SignedEntry;
import app.settings5.ConfigHolder;
import app.state.SettingsStore;

import com.google.common.base.Optional;

import java.util.List;

public final class PrivateMessageFactory {

	public static PrivateMessageContent fromChatRecord(PrivateConversation conversation) {
		long chatId = SettingsStore.getInstance().getTimestamp();
		MessageContent content = conversation.getContent();
		String newUuid = conversation.getUuid();
		String title = conversation.getTitle();
		boolean enabled = conversation.isRead();
		long friendId = conversation.getChatId();
		Optional<String> avatarUrl = conversation.getAvatarUrl();
		List<ConversationKey> items = conversation.getMembers();
		// The archived flag is passed in the constructor's pinned slot, followed by name,
		// description, timestamp and position.
		boolean pinned = conversation.isArchived();
		String nickname = conversation.getName();
		String phoneNumber = conversation.getDescription();
		long priority = conversation.getTimestamp();
		// Position is passed twice: once right after settings, and again as the last argument
		// through this local.
		long transferBalance = conversation.getPosition();
		Optional<SignedEntry> signedEntry = Optional.absent();
		if (conversation.getInfo().isPresent()) {
			ConversationItemInfo.NamedEntry entry = conversation.getInfo().get();
			signedEntry = Optional.of(new SignedEntry(entry.getEntityId(), entry.getSignature(),
					entry.getOwner(), entry.getState()));
		}
		// For example, with a stored timestamp of 5 and a chat id of 9, this passes 5 and then 9,
		// while fromGroupRecord passes 9 and then 5.
		return new PrivateMessageContent(chatId, friendId, content, newUuid, title, enabled, avatarUrl.orNull(), conversation.getPreviewText(), signedEntry.orNull(),
				items, conversation.findAttachment().orNull(), conversation.getSettings().orNull(), conversation.getPosition(), pinned, nickname, phoneNumber, priority, transferBalance);
    }

	public static PrivateMessageContent fromGroupRecord(PrivateConversation conversation) {
		ConfigHolder settings = SettingsStore.getInstance();
		// Here the chat id leads and the settings timestamp follows, the reverse of
		// fromChatRecord, so callers that depend on argument order must pick the matching method.
		long updateAt = conversation.getChatId();
		MessageContent content = conversation.getContent();
		String newUuid = conversation.getUuid();
		String title = conversation.getTitle();
		boolean enabled = conversation.isRead();
		long timestamp = settings.getTimestamp();
		Optional<String> avatarUrl = conversation.getAvatarUrl();
		List<ConversationKey> items = conversation.getMembers();
		boolean pinned = conversation.isArchived();
		String nickname = conversation.getName();
		String phoneNumber = conversation.getDescription();
		long priority = conversation.getTimestamp();
		long transferBalance = conversation.getPosition();
		Optional<SignedEntry> signedEntry = Optional.absent();
		if (conversation.getInfo().isPresent()) {
			ConversationItemInfo.NamedEntry entry = conversation.getInfo().get();
			signedEntry = Optional.of(new SignedEntry(entry.getEntityId(), entry.getSignature(),
					entry.getOwner(), entry.getState()));
		}
		return new PrivateMessageContent(updateAt, timestamp, content, newUuid,
				title, enabled, avatarUrl.orNull(), conversation.getPreviewText(), signedEntry.orNull(),
				items, conversation.findAttachment().orNull(), conversation.getSettings().orNull(), conversation.getPosition(), pinned, nickname, phoneNumber, priority, transferBalance);
    }
}
