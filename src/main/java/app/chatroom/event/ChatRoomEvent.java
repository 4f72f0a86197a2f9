/*
 * Contract for chat-room events: each one reports a VibrationType and, through Emptiable, whether
 * it counts as empty.
 */
package app.chatroom.event;

import app.chat.event.vibrate.VibrationType;
import app.util.Emptiable;

public interface ChatRoomEvent extends Emptiable {

    VibrationType getType();

}
