/*
 * Stateless singleton chat-room event that reports a user declining to enter the chat room; it is
 * never empty.
 */
package app.chatroom.event;

import app.chat.event.vibrate.VibrationType;

public final class UserDeclinedEvent implements ChatRoomEvent {

    //
    // Construction
    //

    private static final UserDeclinedEvent INSTANCE = new UserDeclinedEvent();

    private UserDeclinedEvent() {
    }

    public static UserDeclinedEvent getInstance() {
        return INSTANCE;
    }

    //
    // ChatRoomEvent
    //

    @Override
    public VibrationType getType() {
        return VibrationType.USER_DECLINED_TO_ENTER_CHAT_ROOM;
    }

    //
    // Emptiable
    //

    @Override
    public boolean isEmpty() {
        return false;
    }

}
