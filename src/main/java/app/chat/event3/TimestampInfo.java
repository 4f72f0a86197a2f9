/*
 * Immutable triple of a chat category with start and end times; nothing checks that endedAt is not
 * earlier than startedAt, so callers must not assume they are ordered.
 */
package app.chat.event3;

import app.chat.type.ChatType;

public final class TimestampInfo {

    private final ChatType category;
    private final long startedAt;
    private final long endedAt;

    public TimestampInfo(
        ChatType category,
        long startedAt,
        long endedAt
    ) {
        this.category = category;
        this.startedAt = startedAt;
        this.endedAt = endedAt;
    }

    public long getEndedAt() {
        return endedAt;
    }

    public long getStartedAt() {
        return startedAt;
    }

    public ChatType getCategory() {
        return category;
    }
}
