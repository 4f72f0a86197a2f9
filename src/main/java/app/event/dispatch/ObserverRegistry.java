package app.event.dispatch;

import app.listener2.ShutdownListener;
import app.log.AsyncLog;
import app.util.collect.Visitor;

import java.util.Iterator;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * A singleton class that manages a registry of ShutdownListener instances.
 * It provides a centralized way to notify all registered listeners of application shutdown events.
 */
public final class ObserverRegistry {

    // Use a thread-safe queue to store the listeners.
    private final ConcurrentLinkedQueue<ShutdownListener> listeners = new ConcurrentLinkedQueue<>();

    /**
     * Private constructor to enforce the singleton pattern.
     */
    private ObserverRegistry() {
    }

    /**
     * A private static inner class that holds the single instance of the singleton.
     * This is loaded only when getInstance() is first called.
     */
    private static class InstanceHolder {
        // Hold the unique instance of the class.
        private static final ObserverRegistry INSTANCE = new ObserverRegistry();
    }

    /**
     * Returns the singleton instance of the ObserverRegistry.
     *
     * @return The single shared instance of this class.
     */
    public static ObserverRegistry getInstance() {
        // The holder class is initialized on the first call, and JVM class initialization creates
        // the instance exactly once.
        return InstanceHolder.INSTANCE;
    }

    /**
     * Registers a listener to be notified of application shutdown.
     *
     * @param listener The ShutdownListener to add.
     */
    public void addListener(ShutdownListener listener) {
        this.listeners.add(listener);
    }

    /**
     * Notifies all registered shutdown listeners that a shutdown is occurring.
     * It handles any exceptions thrown by individual listeners to prevent one failing listener
     * from affecting others.
     */
    public void notifyListeners() {
        // Use the forEachListener helper method to notify all subscribers.
        forEachListener(ShutdownListener::onShutdown);
    }

    /**
     * A private helper method to safely iterate over the listeners and apply a visitor.
     * This centralizes the iteration logic and ensures exceptions are handled consistently.
     *
     * @param visitor The Visitor implementation to apply to each listener.
     */
    private void forEachListener(Visitor<ShutdownListener> visitor) {
        // Weakly consistent iteration: listeners added or removed during notification may or may
        // not be visited, and no ConcurrentModificationException is thrown.
        Iterator<ShutdownListener> iterator = this.listeners.iterator();
        while (iterator.hasNext()) {
            // Only Exception is caught. An Error from one listener propagates and ends
            // notification for those still waiting.
            try {
                ShutdownListener listener = iterator.next();
                if (listener != null) {
                    visitor.visit(listener);
                }
            } catch (Exception e) {
                // Log any exception that occurs within a listener to prevent it from
                // affecting other listeners in the queue.
                AsyncLog.exception(e);
            }
        }
    }
}
