package app.event;

import com.google.common.collect.ImmutableSet;
import com.google.common.eventbus.EventBus;

import java.util.Set;

/**
 * The bus of contact changes from a synced conversation batch: the ids of the contacts that were
 * stored anew and of those that were removed are posted here for the subscribed screens.
 */
public final class ContactEventDispatcher extends EventBus {
    private static final ContactEventDispatcher INSTANCE = new ContactEventDispatcher();

    public static ContactEventDispatcher getInstance() {
        return INSTANCE;
    }

    private ContactEventDispatcher() {
        super("contacts");
    }

    public void notifyContactsChanged(ImmutableSet<Long> ids) {
        post(new ContactsChanged(ids, false));
    }

    public void notifyContactsRemoved(Set<Long> ids) {
        post(new ContactsChanged(ImmutableSet.copyOf(ids), true));
    }

    public static final class ContactsChanged {
        public final ImmutableSet<Long> ids;
        public final boolean removed;

        ContactsChanged(ImmutableSet<Long> ids, boolean removed) {
            this.ids = ids;
            this.removed = removed;
        }
    }
}
