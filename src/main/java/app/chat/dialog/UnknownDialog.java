/*
 * Singleton placeholder dialog that holds no data and reports ChatType.UNKNOWN; its private
 * constructor leaves getInstance as the only way to reach it.
 */
package app.chat.dialog;

import app.chat.type.ChatType;

public final class UnknownDialog implements DialogType {
    private final static UnknownDialog INSTANCE = new UnknownDialog();

    private UnknownDialog() {
    }

    public static UnknownDialog getInstance() {
        return INSTANCE;
    }

    @Override
    public ChatType getType() {
        return ChatType.UNKNOWN;
    }
}
