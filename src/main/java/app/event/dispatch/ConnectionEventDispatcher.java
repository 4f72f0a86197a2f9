package app.event.dispatch;

import app.chat.core.listener.ChatListener;
import app.dispatch2.SessionEventDispatcher;

import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * A singleton class that dispatches connection-related events to registered ChatListener instances.
 * This class ensures a single, centralized point for broadcasting network connection status.
 */
public final class ConnectionEventDispatcher extends SessionEventDispatcher {
    
    /**
     * Private constructor to enforce the singleton pattern.
     * This prevents the class from being instantiated from outside.
     */
    private ConnectionEventDispatcher() {
    }

    /**
     * A private static inner class that holds the single instance of the singleton.
     * The instance is created lazily and thread-safely when a caller first accesses it.
     */
    private static class InstanceHolder {
        /**
         * The single, shared instance of the ConnectionEventDispatcher.
         */
        private static final ConnectionEventDispatcher INSTANCE = new ConnectionEventDispatcher();
    }

    /**
     * Returns the singleton instance of the ConnectionEventDispatcher.
     *
     * @return The single shared instance of this class.
     */
    public static ConnectionEventDispatcher getInstance() {
        // The holder idiom creates the instance once, on first call. This dispatcher keeps no
        // queue of its own. getListeners returns SocketEventDispatcher's queue, so registering or
        // removing a listener there changes who receives these events too.
        return InstanceHolder.INSTANCE;
    }

    /**
     * Returns the collection of listeners that will receive connection events.
     * This implementation uses the listeners from the singleton SocketEventDispatcher.
     *
     * @return A concurrent queue of ChatListener instances.
     */
    @Override
    protected ConcurrentLinkedQueue<ChatListener> getListeners() {
        // Get the list of registered listeners from the SocketEventDispatcher.
        return SocketEventDispatcher.getInstance().getListeners();
    }
}
