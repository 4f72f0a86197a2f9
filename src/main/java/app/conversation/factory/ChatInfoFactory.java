/*
 * Builds a StickerMessage for a chat by copying an announcement's start and end times, after the
 * given chat id and type.
 */
package app.conversation.factory;

import app.chat.type.ChatType;
import app.model.announcement.AnnouncementWithTimes;
import app.model.message.media.StickerMessage;

public final class ChatInfoFactory {

	public static StickerMessage create(long chatId, ChatType chatType, AnnouncementWithTimes chatInfo) {
		long startTime = chatInfo.getStartTime();
		long endTime = chatInfo.getEndTime();
		return new StickerMessage(chatId, chatType, startTime, endTime);
	}
	
}
