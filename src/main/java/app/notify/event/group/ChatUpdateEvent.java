package app.notify.event.group;

import app.chat.event2.ListenMode;

/**
 * A private call signal that a call changed state, with its listen mode. Listeners receive it as it was dispatched.
 */
public final class ChatUpdateEvent {
    private final long updated;
    private final long id;
    private final long created;
    private final ListenMode mode;
    private final long expires;
    private final String name;
    private final String title;

    public ChatUpdateEvent(long updated, long id, long created, ListenMode mode, long expires, String name, String title) {
        this.updated = updated;
        this.id = id;
        this.created = created;
        this.mode = mode;
        this.expires = expires;
        this.name = name;
        this.title = title;
    }

    public long getGroupId() {
        return updated;
    }

    public long getCalleeId() {
        return created;
    }

    public ListenMode getListenMode() {
        return mode;
    }

    public long getUid() {
        return expires;
    }

    public String getName() {
        return name;
    }

    public String getChannelName() {
        return title;
    }
}
