/*
 * Stateless singleton fallback chat-room event whose type is UNKNOWN.
 */
package app.chatroom.event;

import app.chat.event.vibrate.VibrationType;

public final class UnknownEvent implements ChatRoomEvent {

    //
    // Construction
    //

    private static final UnknownEvent INSTANCE = new UnknownEvent();

    private UnknownEvent() {
    }

    public static UnknownEvent getInstance() {
        return INSTANCE;
    }

    //
    // ChatRoomEvent
    //

    @Override
    public VibrationType getType() {
        return VibrationType.UNKNOWN;
    }

    //
    // Emptiable
    //

    @Override
    public boolean isEmpty() {
        // Returns true, unlike every other chat-room event class here, so an Emptiable check
        // treats this instance as no event.
        return true;
    }

}
