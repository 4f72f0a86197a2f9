/*
 * Immutable triple of chat type, id and timestamp, ordered by timestamp alone.
 */
package app.conversation.model.message;

import app.chat.type.ChatType;

import com.google.common.primitives.Longs;

/**
 * An id paired with a key and a timestamp; sorts the newest first.
 */

public final class TimestampedId implements Comparable<TimestampedId> {

    private final ChatType key;
    private final long id;
    private final long timestamp;

    public TimestampedId(final ChatType key, final long id, final long timestamp) {
        this.key = key;
        this.id = id;
        this.timestamp = timestamp;
    }

    @Override
    public int compareTo(TimestampedId id) {
        // Arguments are reversed so newer sorts first: with timestamps 5 and 9, the item at 5
        // compares greater and lands after the one at 9; key and id are ignored, so equal
        // timestamps compare as 0.
        return Longs.compare(id.getTimestamp(), getTimestamp());
    }

    public ChatType getKey() {
        return key;
    }

    public long getId() {
        return id;
    }

    public long getTimestamp() {
        return timestamp;
    }

}
