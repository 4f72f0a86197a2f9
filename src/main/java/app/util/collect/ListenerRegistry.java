/*
 * Holds listeners in a NotifyingList and calls a Visitor on each one in insertion order.
 */
package app.util.collect;

import java.util.Iterator;

public final class ListenerRegistry<Listener> {
    private final NotifyingList<Listener> listeners = new NotifyingList<>();

    /**
     * hasNext checks the live size, so listeners added during dispatch are visited too.
     */
    public void dispatch(Visitor<Listener> visitor) {
        Iterator<Listener> it = this.listeners.iterator();
        while (it.hasNext()) {
            visitor.visit(it.next());
        }
    }

    public void addListener(Listener listener) {
        this.listeners.add(listener);
    }
}
