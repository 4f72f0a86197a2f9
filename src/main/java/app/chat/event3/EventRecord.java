/*
 * Concrete, non-empty EventInfo built from four constructor values; UnknownEventRecord is its
 * empty counterpart.
 */
package app.chat.event3;

import app.chat.type.ChatType;

public final class EventRecord implements EventInfo {

    private final int level;
    private final ChatType category;
    private final long timestamp;
    private final String uuid;

    public EventRecord(int level, ChatType category, long timestamp, String uuid) {
        this.level = level;
        this.category = category;
        this.timestamp = timestamp;
        this.uuid = uuid;
    }

    @Override
    public ChatType getType() {
        return category;
    }

    @Override
    public long getTimestamp() {
        return timestamp;
    }

    /**
     * The int stored as level is the value that EventInfo exposes as the result.
     */
    @Override
    public int getResult() {
        return level;
    }

    @Override
    public String getUuid() {
        return uuid;
    }

    /**
     * Always false, which is how callers tell a real record from the UnknownEventRecord singleton.
     */
    @Override
    public boolean isEmpty() {
        return false;
    }
}
