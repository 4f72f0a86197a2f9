/*
 * Package-private base for chat-room events that stores a single vibrate flag, fixed at
 * construction and read through getVibrate.
 */
package app.chatroom.event;

abstract class AbstractChatRoomEvent implements ChatRoomEvent {

    AbstractChatRoomEvent(boolean vibrate) {
        this.vibrate = vibrate;
    }

    //
    // Data
    //

    private final boolean vibrate;

    public boolean getVibrate() {
        return vibrate;
    }

}
