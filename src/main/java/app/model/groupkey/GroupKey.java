/*
 * Key made of two long values and a ChatType, each fixed at construction and read back through
 * getters.
 */
package app.model.groupkey;

import app.chat.type.ChatType;

public final class GroupKey {
    private final long timestamp;
    private final ChatType type;
    private final long id;

    public GroupKey(long timestamp, ChatType type, long id) {
        this.timestamp = timestamp;
        this.type = type;
        this.id = id;
    }

    public long getTimestamp() {
        return this.id;
    }

    public ChatType getType() {
        return this.type;
    }

    public long getId() {
        return this.timestamp;
    }
}
