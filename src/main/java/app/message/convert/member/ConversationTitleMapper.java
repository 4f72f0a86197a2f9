/*
 * Builds RevokeMessageEvent values holding an id and a display title. The title is looked up in
 * ContentStore for private chats and in GroupMemberStore otherwise.
 */
package app.message.convert.member;

import app.chat.event3.MemberEvent;
import app.chat.type.ChatType;
import app.group.event.RevokeMessage;
import im.group.event.RevokeMessageEvent;
import app.sync.ContentStore;
import app.sync.GroupMemberStore;

public final class ConversationTitleMapper {

	public static RevokeMessageEvent buildFromRecord(RevokeMessage record, ChatType chatType, long conversationId) {
		long contactId = record.getMessageId();
		// For private chats the title is keyed by the message id alone; for any other chat type,
		// the conversation id and the message id together select a member name.
		String title = chatType == ChatType.PRIVATE_CHAT ? contentStore().getTitle(contactId) : messageStore().getMemberName(conversationId, contactId);
		return new RevokeMessageEvent(contactId, title);
	}

	public static RevokeMessageEvent buildFromMessage(MemberEvent event) {
		long revokeChatId = event.getInitiator().getEntityId();
		ChatType chatType = event.getChatType();
		long memberAt = event.getUpdatedAt();
		// The event's updatedAt value is passed where buildFromRecord passes the conversation id.
		String title = chatType == ChatType.PRIVATE_CHAT ? contentStore().getTitle(revokeChatId) : messageStore().getMemberName(memberAt, revokeChatId);
		return new RevokeMessageEvent(revokeChatId, title);
	}

	private static GroupMemberStore messageStore() {
		return GroupMemberStore.getInstance();
	}

	private static ContentStore contentStore() {
		return ContentStore.getInstance();
	}
}
