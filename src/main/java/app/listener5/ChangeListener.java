package app.listener5;

/**
 * Runs synchronously on the thread that calls ListenerRegistry.notifyListeners().
 */
public interface ChangeListener {

    /**
     * Called when the registry notifies its listeners.
     */
    public void onChange();
}
