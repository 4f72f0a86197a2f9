/*
 * Immutable snapshot of a chat: its id, category, ListenMode status, name, title and three times
 * (created, updated, expires), kept exactly as passed to the constructor.
 */
package app.chat.message4;

import app.chat.event2.ListenMode;
import app.chat.type.ChatType;

public final class ChatSnapshot {

    private final long id;
    private final ChatType category;
    private final long created;
    private final long updated;
    /**
     * No relation among created, updated and expires is enforced, so an expiry before creation is
     * stored as it is.
     */
    private final long expires;
    private final ListenMode status;
    private final String name;
    private final String title;

    /**
     * Nothing is validated, so a null category, status, name or title simply comes back from the
     * getters.
     */
    public ChatSnapshot(
        long id,
        ChatType category,
        long created,
        long updated,
        long expires,
        ListenMode status,
        String name,
        String title
    ) {
        this.id = id;
        this.category = category;
        this.created = created;
        this.updated = updated;
        this.expires = expires;
        this.status = status;
        this.name = name;
        this.title = title;
    }

    public long getUpdated() {
        return updated;
    }

    public String getName() {
        return name;
    }

    public String getTitle() {
        return title;
    }

    public long getCreated() {
        return created;
    }

    public ChatType getCategory() {
        return category;
    }

    public long getId() {
        return id;
    }

    public long getExpires() {
        return expires;
    }

    public ListenMode getStatus() {
        return status;
    }
}
