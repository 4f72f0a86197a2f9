/*
 * Immutable holder for a chat category, an id, a SelfDestructType, a name and an int level; each
 * getter returns its constructor argument unchanged and nothing is derived.
 */
package app.chat.event3;

import app.model.expiry.SelfDestructType;
import app.chat.type.ChatType;

public final class EventData {

    private final ChatType category;
    private final long id;
    private final SelfDestructType payload;
    private final String name;
    private final int level;

    /**
     * No argument is checked, so a null category, payload or name passes straight through to the
     * getters.
     */
    public EventData(ChatType category, long id, SelfDestructType payload, String name, int level) {
        this.category = category;
        this.id = id;
        this.payload = payload;
        this.name = name;
        this.level = level;
    }

    public String getName() {
        return name;
    }

    public long getId() {
        return id;
    }

    public ChatType getCategory() {
        return category;
    }

    public int getLevel() {
        return level;
    }

    public SelfDestructType getPayload() {
        return payload;
    }
}
