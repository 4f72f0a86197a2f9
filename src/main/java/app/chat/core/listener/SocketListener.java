/*
 * Extends PacketListener with connection, room-status and batch callbacks; onCorrectChatRoomStatus
 * duplicates the one in ChatRoomListener, so implementing both needs only one method.
 */
package app.chat.core.listener;

import app.chat.event3.EventData;
import app.chat.event3.GroupMembersEvent;
import app.chat.event3.MemberVersionEvent;

public interface SocketListener extends PacketListener {

    void onCorrectChatRoomStatus(EventData metaEvent);

    void onConnected();

    void onPacketReceived(GroupMembersEvent batchEvent);

    void onSocketEvent(MemberVersionEvent socketEvent);
}
