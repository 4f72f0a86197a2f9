/*
 * Turns a response Config into a conversation event: it reads message type, uuid, client sequence
 * and remote type, then picks the event by chat type.
 */
package c.h.b.n.parse;

import app.message.parse.MessageParser;
import app.settings3.Config;
import app.settings3.Settings;
import im.chat.event.EmptyEvent;
import im.chat.event.RemoteEvent;
import app.chat.type.ChatType;
import app.model.convo.ChatConvo;

public final class ChatSessionParser extends Settings {

	public static ChatConvo parseChatSession(Config response) {
		int seq = MessageParser.getMsgType(response);
		String uuid = MessageParser.getUuid(response);
		long syncKey = MessageParser.getClientSeq(response);
		int chatType = MessageParser.getRemoteType(response);
		String data = response.toString();
		ChatConvo convo;
		// Private chats put the sender id and group chats the request id in the same argument
		// slot; any other type yields EmptyEvent.getInstance().
		switch (ChatType.from(chatType)) {
			case PRIVATE_CHAT:
				long senderId = MessageParser.getSenderId(response);
				convo = new RemoteEvent(uuid, syncKey, seq, chatType, senderId, data);
				break;
			case GROUP_CHAT:
				long roomId = MessageParser.getRequestId(response);
				convo = new RemoteEvent(uuid, syncKey, seq, chatType, roomId, data);
				break;
			default:
				convo = EmptyEvent.getInstance();
				break;
		}
		return convo;
	}
}
