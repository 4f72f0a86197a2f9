/*
 * Conversation whose chat type is always PRIVATE_CHAT; every other value comes unchanged from
 * ConversationBase.
 */
package chat.conversation.kind;

import app.chat.type.ChatType;
import app.im.clear.MessageClearMode;

public final class PrivateChatConversation extends ConversationBase {

	public PrivateChatConversation(long timestamp, long sequence, Long parentId, MessageClearMode sender) {
		super(timestamp, sequence, parentId, sender);
	}

	@Override
	public ChatType getType() {
		return ChatType.PRIVATE_CHAT;
	}
}
