/*
 * Single shared chat item of type UNRECOGNIZED; the private constructor makes getInstance the only
 * way to obtain it, so every reference is the same object.
 */
package app.chat.model.message;

import app.chat.model4.ChatItem;

public final class UnrecognizedMessage implements ChatItem {
    private static final UnrecognizedMessage instance = new UnrecognizedMessage();

    private UnrecognizedMessage() {
    }

    public static UnrecognizedMessage getInstance() {
        return instance;
    }

    @Override
    public ItemType getType() {
        return ItemType.UNRECOGNIZED;
    }
}
