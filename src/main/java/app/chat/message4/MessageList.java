/*
 * Wraps a list of RoomCallFlag values, storing and returning the same list reference with no copy
 * or null check.
 */
package app.chat.message4;

import app.model.key.RoomCallFlag;

import java.util.List;

public final class MessageList {

    private final List<RoomCallFlag> messages;

    public MessageList(List<RoomCallFlag> messages) {
        this.messages = messages;
    }

    public List<RoomCallFlag> getMessages() {
        return messages;
    }
}
