/*
 * Four-callback packet contract whose shared no-op implementation is EmptyChatListener;
 * ChatRoomListener and SocketListener extend it with status and connection callbacks.
 */
package app.chat.core.listener;

import app.chat.event3.ChatMessageEvent;
import app.chat.event3.ChatSignalEvent;
import app.chat.event3.EventInfo;
import app.chat.event3.TimestampInfo;

public interface PacketListener {

    void onSetMessageRead(ChatMessageEvent messageEvent);

    void onChatRoomEvent(TimestampInfo timestampInfo);

    void onSocketConnectionEvent(ChatSignalEvent info);

    void onMessageSendEvent(EventInfo eventInfo);
}
