/*
 * Keeps a duplicate-free queue of EventListener2 registrations and calls onEvent on each, in
 * insertion order, whenever notifyListeners runs.
 */
package app.event.dispatch;

import app.chat.core.listener.EventListener2;
import app.util.collect.Visitor;

import java.util.concurrent.ConcurrentLinkedQueue;

public class DomainListenerRegistry {

    private static class SingletonHolder {
        public static final DomainListenerRegistry instance = new DomainListenerRegistry();
    }

    public static DomainListenerRegistry getInstance() {
        return SingletonHolder.instance;
    }

    private final ConcurrentLinkedQueue<EventListener2> listeners = new ConcurrentLinkedQueue<>();

    /**
     * The ConcurrentLinkedQueue iterator is weakly consistent, so a registration added during the
     * walk may or may not be visited. An exception from visit is not caught: it stops the walk and
     * reaches the caller, unlike the logged-and-continue loops in the dispatchers.
     */
    public void forEachListener(final Visitor<EventListener2> visitor) {
        for (EventListener2 registration : getListeners()) {
            if (registration != null) {
                visitor.visit(registration);
            }
        }
    }

    public void notifyListeners() {
        forEachListener(registration -> registration.onEvent());
    }

    public ConcurrentLinkedQueue<EventListener2> getListeners() {
        return listeners;
    }

    public void addListener(final EventListener2 registration) {
        if (registration != null && !getListeners().contains(registration)) {
            getListeners().add(registration);
        }
    }

}
