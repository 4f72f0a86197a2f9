/*
 * Broadcasts TagGroup session events to registered listeners. publishSimple sends an event without
 * a status code and publishWithCode sends one with a code. Both go through dispatch, which calls
 * each listener in turn on the caller's thread. getInstance shares a lazily created instance, and
 * the public constructor also allows separate instances.
 */
package app.events.session;

import app.im.tagging.TagGroup;
import app.log.AsyncLog;
import app.util.collect.Visitor;

import java.util.Iterator;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * <p>
 * 会话状态分发器
 */
public class SessionDispatcher {
    /**
     * Implementers must handle both callbacks, since each publish method calls only its matching
     * one.
     */
    public interface Listener {
        void onEventWithCode(TagGroup event, int statusCode);

        void onEvent(TagGroup event);
    }

    private final ConcurrentLinkedQueue<Listener> listeners;

    public SessionDispatcher() {
        listeners = new ConcurrentLinkedQueue<>();
    }

    private void dispatch(Visitor<Listener> visitor) {
        Iterator<Listener> iterator = listeners.iterator();
        while (iterator.hasNext()) {
            // A listener that throws is logged, and the remaining listeners still receive the
            // event.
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

    public static SessionDispatcher getInstance() {
        return InstanceHolder.instance;
    }

    public void publishSimple(TagGroup event) {
        dispatch(listener -> listener.onEvent(event));
    }

    public void publishWithCode(TagGroup event, int code) {
        dispatch(listener -> listener.onEventWithCode(event, code));
    }

    /**
     * Synchronized add that ignores null and any listener equal to one already registered.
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
        private static final SessionDispatcher instance = new SessionDispatcher();
    }
}
