/*
 * Attaches a NamedEntry to a conversation, built from the ContentStore folder for the id, and does
 * nothing when that ProfileInfo is empty.
 */
package c.h.b.update;

import app.state.SettingsStore;
import c.h.b.l.chat.Chat;
import app.sync.ContentStore;
import app.sync.GroupMemberStore;
import chat.conversation.ConversationItemInfo;
import app.chat.type.ChatType;
import app.privacy.ProfileInfo;

public final class ConversationInfoFiller {

	public static void fillConversationInfo(ConversationItemInfo conversation, long conversationId) {
		ProfileInfo profileInfo = ContentStore.getInstance().getFolder(conversationId);
		if(!profileInfo.isEmpty()) {
			String conversationName;
			// Group chats take the room member name, which requires the conversation to be a Chat
			// for the cast; otherwise the user's own id gets SettingsStore's display name and any
			// other id gets the profile's.
			if (conversation.getChatType() == ChatType.GROUP_CHAT) {
				long roomId = ((Chat) conversation).getChatId();
				conversationName = GroupMemberStore.getInstance().getMemberName(roomId, conversationId);
			} else {
				if (conversationId == SettingsStore.getInstance().getUserId()) {
					conversationName = SettingsStore.getInstance().getDisplayName();
				} else {
					conversationName = profileInfo.getDisplayName();
				}
			}
			conversation.setInfo(new ConversationItemInfo.NamedEntry(conversationId, conversationName,
					profileInfo.getAvatar(), profileInfo.getSignature(), profileInfo.getType()));
		}
	}
}
