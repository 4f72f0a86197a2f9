package app.model.event.chat;

import app.model.key.Key2;
import com.google.common.collect.ImmutableList;

/**
 * Updated entries of the chat list. Listeners receive it as it was dispatched.
 */
public final class ProfileUpdatedEvent {
    private final ImmutableList<Key2> entries;

    public ProfileUpdatedEvent(ImmutableList<Key2> entries) {
        this.entries = entries;
    }

    public ImmutableList<Key2> getMembers() {
        return entries;
    }
}
