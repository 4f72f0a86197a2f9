package app.event.dispatch;

import app.chat.core.listener.AudioVideoListener;
import app.call.event.AudioVideoEvent;
import app.log.AsyncLog;
import app.util.collect.Visitor;

import java.util.Iterator;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * A singleton observer that manages a collection of AudioVideoListener instances.
 * Uses a thread-safe queue to allow for concurrent registration and notification.
 */
public final class ListenerRegistry {

    // The list of registered listeners. ConcurrentLinkedQueue provides thread safety without locks.
    private final ConcurrentLinkedQueue<AudioVideoListener> listeners = new ConcurrentLinkedQueue<>();

    /**
     * Private constructor to enforce the singleton pattern.
     */
    private ListenerRegistry() {
    }

    /**
     * A private static inner class that holds the single instance of the singleton.
     * This is loaded only when getInstance() is first called.
     */
    private static class InstanceHolder {
        /**
         * Built when InstanceHolder is first initialized, which happens on the first getInstance
         * call. JVM class initialization runs this once, even under concurrent calls.
         */
        private static final ListenerRegistry INSTANCE = new ListenerRegistry();
    }

    /**
     * Returns the singleton instance of the ListenerRegistry.
     *
     * @return The single, shared instance of this registry.
     */
    public static ListenerRegistry getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Notifies all registered listeners of a new audio/video event.
     *
     * @param eventData The event data object to be sent to the listeners.
     */
    public void broadcastEvent(AudioVideoEvent eventData) {
        // All listeners receive the same eventData instance. No per-listener copy is made.
        forEachListener(listener -> listener.onAudioVideoEvent(eventData));
    }

    /**
     * Registers a new listener to receive audio/video events.
     *
     * @param listener The AudioVideoListener instance to be added. If the listener is null or
     * already registered, this method does nothing.
     */
    public void addListener(AudioVideoListener listener) {
        // contains compares with equals and walks the whole queue. Duplicates are therefore judged
        // by equals, and each add costs time linear in the listener count.
        if (listener != null && !this.listeners.contains(listener)) {
            this.listeners.add(listener);
        }
    }

    /**
     * A private helper method to safely iterate over the listeners and apply a visitor.
     * It handles exceptions thrown by individual listeners and logs them without crashing.
     *
     * @param visitor The Visitor implementation that defines the action to perform on each listener.
     */
    private void forEachListener(Visitor<AudioVideoListener> visitor) {
        // The queue's iterator is weakly consistent. It never throws
        // ConcurrentModificationException, and a listener added during a broadcast may or may not
        // be reached.
        Iterator<AudioVideoListener> iterator = this.listeners.iterator();
        while (iterator.hasNext()) {
            // Only Exception is caught, so an Error thrown by a listener still ends the broadcast
            // for the rest.
            try {
                AudioVideoListener currentListener = iterator.next();
                if (currentListener != null) {
                    visitor.visit(currentListener);
                }
            } catch (Exception e) {
                // Log any exception that occurs within a listener to prevent it from
                // affecting other listeners in the queue.
                AsyncLog.exception(e);
            }
        }
    }
}
