/*
 * Fans Position events out to registered listeners: publish wraps the callback in a lambda and
 * dispatch runs it on each listener in turn, on the caller's thread. getInstance returns one
 * shared dispatcher, but the public constructor can also create separate dispatchers, each with
 * its own list.
 */
package app.events.audio;

import app.log.AsyncLog;
import app.model.status.Position;
import app.util.collect.Visitor;

import java.util.Iterator;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * 位置变化事件分发器
 */
public class EventDispatcher {
    public interface Listener {
        void onEvent(Position event);
    }

    /**
     * Listeners are kept in registration order. The weakly consistent iterator lets listeners be
     * added or removed while an event is being delivered, without a
     * ConcurrentModificationException.
     */
    private final ConcurrentLinkedQueue<Listener> listeners;

    public EventDispatcher() {
        listeners = new ConcurrentLinkedQueue<>();
    }

    private void dispatch(Visitor<Listener> visitor) {
        Iterator<Listener> iterator = listeners.iterator();
        while (iterator.hasNext()) {
            // An exception from one listener is logged, and the loop goes on, so the listeners
            // after it still get the event.
            try {
                Listener listener = iterator.next();
                if (listener != null) {
                    visitor.visit(listener);
                }
            } catch (Exception e) {
                AsyncLog.exception(e);
            }
        }
    }

    public static EventDispatcher getInstance() {
        return InstanceHolder.instance;
    }

    public void publish(Position event) {
        dispatch(listener -> listener.onEvent(event));
    }

    /**
     * Synchronized so that two threads adding an equal listener cannot both pass the contains
     * check. Null is ignored, and so is any listener equal to one already registered.
     */
    public synchronized void addListener(Listener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(Listener listener) {
        if (listener != null && listeners.contains(listener)) {
            listeners.remove(listener);
        }
    }

    private static class InstanceHolder {
        private static final EventDispatcher instance = new EventDispatcher();
    }
}
