/*
 * Builds a ConversationUpdate from an announcement, passing its update time before its create time
 * and then its content, after the given chat id and type.
 */
package app.conversation.factory;

import app.chat.type.ChatType;
import chat.conversation.kind.ConversationUpdate;
import app.model.announcement.AnnouncementWithText;

public final class MediaChatFactory {

	public static ConversationUpdate create(long chatId, ChatType chatType, AnnouncementWithText chatInfo) {
		long uuid = chatInfo.getUpdateTime();
		long updateAt = chatInfo.getCreateTime();
		return new ConversationUpdate(chatId, chatType, uuid, updateAt, chatInfo.getContent());
	}
	
}
