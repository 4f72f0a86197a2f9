package app.listener5;

import java.util.Collection;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * <p/>
 * This class keeps the change listeners and notifies them.
 */
public final class ListenerRegistry {

    /**
     * The registered listeners.
     */
    private final Collection<ChangeListener> listeners = new CopyOnWriteArrayList<>();

    /**
     * Gets the singleton instance.
     *
     * @return The singleton instance.
     */
    public static ListenerRegistry getInstance() {
        // The Holder class is first initialized on this call, and JVM class initialization makes
        // that happen once even across threads.
        return Holder.INSTANCE;
    }

    /**
     * Notifies the listeners.
     */
    public void notifyListeners() {
        // The copy-on-write list iterates over a snapshot, so changes made to the list during this
        // loop do not affect the current pass.
        for (ChangeListener listener : listeners) {
            listener.onChange();
        }
    }

    /**
     * Keeps the singleton instance of this class.
     */
    private static final class Holder {

        /**
         * The singleton instance.
         */
        public static final ListenerRegistry INSTANCE = new ListenerRegistry();
    }
}
