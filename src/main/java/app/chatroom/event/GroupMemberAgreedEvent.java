/*
 * Stateless singleton chat-room event that reports a group member agreeing to enter the chat room;
 * it is never empty.
 */
package app.chatroom.event;

import app.chat.event.vibrate.VibrationType;

public final class GroupMemberAgreedEvent implements ChatRoomEvent {

    //
    // Construction
    //

    private static final GroupMemberAgreedEvent INSTANCE = new GroupMemberAgreedEvent();

    private GroupMemberAgreedEvent() {
    }

    public static GroupMemberAgreedEvent getInstance() {
        return INSTANCE;
    }

    //
    // ChatRoomEvent
    //

    @Override
    public VibrationType getType() {
        return VibrationType.GROUP_MEMBER_AGREED_TO_ENTER_CHAT_ROOM;
    }

    //
    // Emptiable
    //

    @Override
    public boolean isEmpty() {
        return false;
    }

}
