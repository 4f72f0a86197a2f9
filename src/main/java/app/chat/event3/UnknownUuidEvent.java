/*
 * Empty TimedChatEvent singleton: isEmpty returns true, the chat type is UNKNOWN, the timestamp is
 * -1 and the uuid is an empty string, mirroring UnknownEventRecord.
 */
package app.chat.event3;

import app.chat.type.ChatType;

public final class UnknownUuidEvent implements TimedChatEvent {
    private final static UnknownUuidEvent INSTANCE = new UnknownUuidEvent();

    private UnknownUuidEvent() {
    }

    public static UnknownUuidEvent getInstance() {
        return INSTANCE;
    }

    @Override
    public ChatType getChatType() {
        return ChatType.UNKNOWN;
    }

    @Override
    public boolean isEmpty() {
        return true;
    }

    @Override
    public long getTimestamp() {
        return -1;
    }

    @Override
    public String getUuid() {
        return "";
    }
}
