/*
 * Builds a FileMessage for a chat from an announcement's first and last times, which become the
 * message's start and end times in that order.
 */
package app.conversation.factory;

import app.chat.type.ChatType;
import app.model.announcement.AnnouncementWithRange;
import app.model.message.media.FileMessage;

public final class ChatEntryFactory {

	public static FileMessage create(long chatId, ChatType chatType, AnnouncementWithRange chatInfo) {
		long startTime = chatInfo.getFirstTime();
		long endTime = chatInfo.getLastTime();
		return new FileMessage(chatId, chatType, startTime, endTime);
	}
	
}
