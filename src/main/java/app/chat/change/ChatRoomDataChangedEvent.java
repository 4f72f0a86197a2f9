/*
 * Typed event carrying one ChatRoomData as given, with no null check, and always reporting
 * CHAT_ROOM_DATA_CHANGED as its type.
 */
package app.chat.change;

import app.im.code.DataChangeType;
import app.model.request.type.Typed;

public final class ChatRoomDataChangedEvent implements Typed {
    private final ChatRoomData roomData;

    public ChatRoomDataChangedEvent(ChatRoomData roomData) {
        this.roomData = roomData;
    }

    public ChatRoomData getRoomData() {
        return this.roomData;
    }

    @Override
    public DataChangeType getType() {
        return DataChangeType.CHAT_ROOM_DATA_CHANGED;
    }
}
