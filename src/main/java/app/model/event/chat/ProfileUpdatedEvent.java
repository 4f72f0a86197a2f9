package app.model.event.chat;

import app.model.key.RoomCallFlag;
import com.google.common.collect.ImmutableList;

/**
 * Updated entries of the chat list. Listeners receive it as it was dispatched.
 */
public final class ProfileUpdatedEvent {
    private final ImmutableList<RoomCallFlag> entries;

    public ProfileUpdatedEvent(ImmutableList<RoomCallFlag> entries) {
        this.entries = entries;
    }

    public ImmutableList<RoomCallFlag> getMembers() {
        return entries;
    }
}
