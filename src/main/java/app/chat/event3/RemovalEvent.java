/*
 * Abstract removal event carrying the chat category, id, name, creation time, level and version;
 * every subclass is removable and decides only the RemoveReason, through getRemovalKind.
 */
package app.chat.event3;

import message.content.RemoveReason;
import app.chat.type.ChatType;

public abstract class RemovalEvent implements RemovalFlag {
    private final ChatType category;
    private final long id;
    private final String name;
    private final long createdAt;
    private final int level;
    private final long version;

    /**
     * Package-private, so only classes in this package can create or extend it.
     */
    RemovalEvent(ChatType category, long id, String name, long createdAt, int level, long version) {
        this.category = category;
        this.id = id;
        this.name = name;
        this.createdAt = createdAt;
        this.level = level;
        this.version = version;
    }

    public final long getCreatedAt() {
        return createdAt;
    }

    public final String getName() {
        return name;
    }

    public final long getVersion() {
        return version;
    }

    public final int getLevel() {
        return level;
    }

    public final long getId() {
        return id;
    }

    public final ChatType getCategory() {
        return category;
    }

    public final boolean isTopLevel() {
        // Only level 0 counts as top level; any other value, negatives included, gives false.
        return this.level == 0;
    }

    /**
     * Final, so no removal subtype can report itself as not removable.
     */
    @Override
    public final boolean isRemovable() {
        return true;
    }

    public abstract RemoveReason getRemovalKind();
}
