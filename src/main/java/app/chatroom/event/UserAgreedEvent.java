/*
 * Stateless singleton chat-room event that reports a user agreeing to enter the chat room; it is
 * never empty.
 */
package app.chatroom.event;

import app.chat.event.vibrate.VibrationType;

public final class UserAgreedEvent implements ChatRoomEvent {

    //
    // Construction
    //

    private static final UserAgreedEvent INSTANCE = new UserAgreedEvent();

    private UserAgreedEvent() {
    }

    public static UserAgreedEvent getInstance() {
        return INSTANCE;
    }

    //
    // ChatRoomEvent
    //

    @Override
    public VibrationType getType() {
        return VibrationType.USER_AGREED_TO_ENTER_CHAT_ROOM;
    }

    //
    // Emptiable
    //

    @Override
    public boolean isEmpty() {
        return false;
    }

}
