/*
 * Adds the chat room status correction callback to the four packet callbacks of PacketListener.
 */
package app.chat.core.listener;

import app.chat.event3.EventData;

public interface ChatRoomListener extends PacketListener {

    void onCorrectChatRoomStatus(EventData metaEvent);
}
