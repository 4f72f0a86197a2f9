/*
 * Empty EventInfo singleton: isEmpty is true, the type is UNKNOWN, timestamp and result are -1 and
 * the uuid is an empty string, so callers should test isEmpty before trusting any other value.
 */
package app.chat.event3;

import app.chat.type.ChatType;

public final class UnknownEventRecord implements EventInfo {

    private final static UnknownEventRecord INSTANCE = new UnknownEventRecord();

    private UnknownEventRecord() {
    }

    public static UnknownEventRecord getInstance() {
        return INSTANCE;
    }

    @Override
    public ChatType getType() {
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
    public int getResult() {
        return -1;
    }

    @Override
    public String getUuid() {
        return "";
    }
}
