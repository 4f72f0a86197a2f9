/*
 * Builds a ShareMessage from an announcement, passing the chat id and type through, then its
 * sender id, title, end time and deadline, in that constructor order.
 */
package app.conversation.factory;

import app.chat.type.ChatType;
import app.model.announcement.AnnouncementFull;
import app.model.message.media.ShareMessage;

public final class AudioChatFactory {

	public static ShareMessage create(long chatId, ChatType chatType, AnnouncementFull chatInfo) {
		long open = chatInfo.getSenderId();
		String uuid = chatInfo.getTitle();
		long chatId2 = chatInfo.getEndTime();
		long createdAt = chatInfo.getDeadline();
		return new ShareMessage(chatId, chatType, open, uuid, chatId2, createdAt);
	}
	
}
