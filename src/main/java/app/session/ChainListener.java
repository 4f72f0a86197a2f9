package app.session;

/**
 * The events of the socket session, as SessionBase reports them (see there which event is which).
 */
public interface ChainListener {

    void onStart(SessionTask task);

    void onStop(SessionTask task);

    void onPause(SessionTask task);

    void onResume(SessionTask task);

    void onDestroy(SessionTask task);

    void onCount(SessionTask task, String name, int count);

    void onName(SessionTask task, String name);

    /**
     * A message from the server, after the observers have decoded it.
     */
    void onPayload(SessionTask task, Object obj);
}
