/*
 * Immutable record of a chat's details: level, owner, name, description, summary, category, audio
 * request kind, sequence and three timestamps, all set once in the constructor and returned by
 * plain getters with no checks or derived values.
 */
package app.chat.message4;

import app.call.model.AudioChatRequestType;
import app.chat.type.ChatType;

/**
 * Not final, unlike the other holders in this package, so it can be subclassed, though its fields
 * stay private and final.
 */
public class ChatDetail {

    private final int level;
    private final long ownerId;
    private final String name;
    private final long createdAt;

    private final ChatType category;

    private final AudioChatRequestType kind;

    private final long sequence;
    private final String description;

    private final long updatedAt;

    /**
     * Kept apart from updatedAt, so a chat's last-read time and update time can differ.
     */
    private final long lastReadAt;
    private final String summary;

    /**
     * Arguments are stored as given; null strings, category or kind are not replaced by defaults,
     * so the getters can return null.
     */
    public ChatDetail(
        int level,
        long ownerId,
        String name,
        long createdAt,
        ChatType category,
        AudioChatRequestType kind,
        long sequence,
        String description,
        long updatedAt,
        long lastReadAt,
        String summary
    ) {
        this.level = level;
        this.ownerId = ownerId;
        this.name = name;
        this.createdAt = createdAt;
        this.category = category;
        this.kind = kind;
        this.sequence = sequence;
        this.description = description;
        this.updatedAt = updatedAt;
        this.lastReadAt = lastReadAt;
        this.summary = summary;
    }

    public long getLastReadAt() {
        return lastReadAt;
    }

    public String getSummary() {
        return summary;
    }

    public long getSequence() {
        return sequence;
    }

    public int getLevel() {
        return level;
    }

    public long getCreatedAt() {
        return createdAt;
    }

    public ChatType getCategory() {
        return category;
    }

    public String getName() {
        return name;
    }

    public long getOwnerId() {
        return ownerId;
    }

    public long getUpdatedAt() {
        return updatedAt;
    }

    public AudioChatRequestType getKind() {
        return kind;
    }

    public String getDescription() {
        return description;
    }
}
