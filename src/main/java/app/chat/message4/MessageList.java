package app.chat.message4;

import app.model.key.Key2;

import java.util.List;

public final class MessageList {

    private final List<Key2> messages;

    /**
     * The list is stored by reference, not copied. Later changes to the caller's list show through
     * getMessages.
     */
    public MessageList(List<Key2> messages) {
        this.messages = messages;
    }

    public List<Key2> getMessages() {
        return messages;
    }
}
